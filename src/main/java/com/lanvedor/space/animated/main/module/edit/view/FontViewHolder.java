/*
 * Row holder for the font list: the constructor only passes the row view upward, leaving both view
 * fields as slots for the adapter.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One font row. Both views are set by FontAdapter right after construction.
 */
public final class FontViewHolder extends RecyclerView.ViewHolder {
    public ImageView fontBg;
    public TextView fontNameView;

    public FontViewHolder(View view) {
        super(view);
    }
}
