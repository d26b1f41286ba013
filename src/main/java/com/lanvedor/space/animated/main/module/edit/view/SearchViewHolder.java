/*
 * Row holder for web search results: the constructor only passes the row view upward, and
 * previewImg is a slot the adapter fills.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One web search result. previewImg is set by SearchAdapter right after construction.
 */
public final class SearchViewHolder extends RecyclerView.ViewHolder {
    public ImageView previewImg;

    public SearchViewHolder(View view) {
        super(view);
    }
}
