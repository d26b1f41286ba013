/*
 * Lists emoji strings in a RecyclerView, one text cell per string, and hands each tap to an
 * EmojiClickListener that holds this adapter and the tapped emoji.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.packs.R;

import emoji.EmojiListener;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> {

    /**
     * Kept on the adapter so click listeners built with this adapter can reach it.
     */
    public EmojiListener listener;
    /**
     * Must be set before the adapter is attached, because getItemCount reads its length.
     */
    public String[] emojis;

    @NonNull
    @Override
    public final EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_emoji_item_layout, parent, false);
        EmojiViewHolder emojiViewHolder = new EmojiViewHolder(convertView);
        emojiViewHolder.emojiText = convertView.findViewById(R.id.emoji_tv);
        return emojiViewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
        final String current = emojis[position];
        holder.emojiText.setText(current);
        // Each bind makes a fresh listener for the current string, so a recycled cell reports its
        // new emoji.
        holder.itemView.setOnClickListener(new EmojiClickListener(this, current));
    }

    @Override
    public final int getItemCount() {
        return emojis.length;
    }
}
