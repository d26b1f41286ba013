/*
 * Holds two swatch views as public fields. The constructor only passes the view on, so both fields
 * stay null until they are filled.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One colour swatch. Both views are set by ColorAdapter right after construction.
 */
public final class ColorViewHolder extends RecyclerView.ViewHolder {
    public ImageView backgroundImg;
    public ImageView selectCircleImg;

    public ColorViewHolder(View view) {
        super(view);
    }
}
