/*
 * Adds a bottom inset of space pixels under every item. space starts at 0, so no gap appears until
 * it is set.
 */
package com.lanvedor.space.animated.main.module.sticker.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space pixels under every row of the pack list.
 */
public class StickerPackLineSpaceDecoration extends RecyclerView.ItemDecoration {

    public int space;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
