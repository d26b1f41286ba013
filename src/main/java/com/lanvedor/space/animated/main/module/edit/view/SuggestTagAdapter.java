/*
 * Inflates tag_layout rows into TagViewHolder cells for a RecyclerView of suggested tags.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.packs.R;

public class SuggestTagAdapter extends RecyclerView.Adapter<TagViewHolder> {
    @NonNull
    @Override
    public final TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_layout, parent, false);
        TagViewHolder tagViewHolder = new TagViewHolder(convertView);
        TextView tagView = convertView.findViewById(R.id.tag_tv);
        return tagViewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        throw null;
    }

    @Override
    public final int getItemCount() {
        throw null;
    }
}
