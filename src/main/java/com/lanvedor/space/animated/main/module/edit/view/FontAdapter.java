/*
 * Shows a list of font names, each drawn in its own asset font. The selected entry gets a selected
 * background and black text, and the others get white text. Taps go to a FontClickListener built
 * with this adapter and the holder.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.packs.R;

import java.util.ArrayList;

import editor.FontItem;
import app.util.TargetHolder;

public class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {

    public TargetHolder fontListener;
    /**
     * The list is final and owned by the adapter; callers fill or change it in place.
     */
    public final ArrayList<FontItem> fonts = new ArrayList<>();

    @Override
    public final void onBindViewHolder(@NonNull FontViewHolder holder, final int position) {
        // The position is read from the holder rather than the argument, so it matches the
        // holder's current adapter position.
        final FontItem current = fonts.get(holder.getAdapterPosition());
        holder.fontBg.setSelected(current.selected);
        TextView nameView = holder.fontNameView;
        nameView.setText(current.name);
        // Text color swaps with selection: black on the selected background, white otherwise.
        if (current.selected) {
            nameView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorBlack));
        } else {
            nameView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorWhite));
        }
        if (current.fontFile != null) {
            // A font file is loaded from "fonts/" + fontFile in assets. A null fontFile keeps the
            // default face, and both are bold.
            nameView.setTypeface(Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "fonts/".concat(current.fontFile)), Typeface.BOLD);
        } else {
            nameView.setTypeface(null, Typeface.BOLD);
        }
        // Passing the holder, not a fixed index, lets the click listener read the holder's
        // position when the tap happens.
        holder.itemView.setOnClickListener(new FontClickListener(this, holder));
    }

    @Override
    public final int getItemCount() {
        return fonts.size();
    }

    @NonNull
    @Override
    public final FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_pick_font_item, parent, false);
        FontViewHolder fontViewHolder = new FontViewHolder(convertView);
        fontViewHolder.fontBg = convertView.findViewById(R.id.font_bg);
        fontViewHolder.fontNameView = convertView.findViewById(R.id.font_name_tv);
        return fontViewHolder;
    }
}
