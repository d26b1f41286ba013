/*
 * Row holder for the emoji grid: the constructor only hands the row view to RecyclerView, and
 * emojiText is a plain slot the adapter fills afterwards.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One emoji cell. emojiText is set by EmojiAdapter right after construction.
 */
public final class EmojiViewHolder extends RecyclerView.ViewHolder {
    public TextView emojiText;

    public EmojiViewHolder(View view) {
        super(view);
    }
}
