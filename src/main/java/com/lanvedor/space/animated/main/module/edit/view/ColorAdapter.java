/*
 * Binds the colour swatches of the background list. Each ColorItem in mColors becomes a row whose
 * background is tinted with its colour, or shows an opacity pattern for the clear entry, and whose
 * selection circle shows when the item is selected. The owner fills mColors and calls
 * notifyDataSetChanged, and each row's click goes to a ColorClickListener holding this adapter and
 * the row's holder.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.packs.R;

import java.util.ArrayList;

import model.ColorItem;

public class ColorAdapter extends RecyclerView.Adapter{

    /**
     * Stored for click handling; the adapter's own methods never call it.
     */
    public ColorListener mListener;
    public final ArrayList<ColorItem> mColors = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_pick_color_item, parent, false);
        ColorViewHolder holder = new ColorViewHolder(view);
        // Child views are looked up once per holder, so binding does not search the view tree
        // again.
        holder.backgroundImg = view.findViewById(R.id.back_ground_img);
        holder.selectCircleImg = view.findViewById(R.id.select_circle_img);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorHolder = (ColorViewHolder) holder;
        ColorItem item = mColors.get(holder.getAdapterPosition());
        View backgroundView = colorHolder.backgroundImg;
        // The clear entry is recognised by its resource id and gets the opacity image instead of a
        // tinted shape.
        if (item.colorRes == R.color.cleanrColor) {
            backgroundView.setBackground(ContextCompat.getDrawable(colorHolder.itemView.getContext(), R.mipmap.ic_opacity_bg));
        } else {
            // mutate() gives this swatch its own copy, so tinting it leaves the other swatches'
            // drawables, which share one state, untouched.
            backgroundView.setBackground(ContextCompat.getDrawable(colorHolder.itemView.getContext(), R.drawable.edite_text_color_pick_bg).mutate());
            // tint the background drawable with the picked color
            Drawable background = backgroundView.getBackground();
            // Only these three drawable types receive the colour; any other type stays untinted.
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable) background).getPaint().setColor(ContextCompat.getColor(colorHolder.itemView.getContext(), item.colorRes));
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(ContextCompat.getColor(colorHolder.itemView.getContext(), item.colorRes));
            } else if (background instanceof ColorDrawable) {
                ((ColorDrawable) background).setColor(ContextCompat.getColor(colorHolder.itemView.getContext(), item.colorRes));
            }
        }
        ImageView selectCircle = colorHolder.selectCircleImg;
        // INVISIBLE rather than GONE keeps the swatch's size fixed whether or not it is selected.
        if (item.selected) {
            selectCircle.setVisibility(View.VISIBLE);
        } else {
            selectCircle.setVisibility(View.INVISIBLE);
        }
        // A new listener is made on each bind and carries the holder, so a recycled row reports
        // its current binding.
        colorHolder.itemView.setOnClickListener(new ColorClickListener(this, holder));
    }


    @Override
    public int getItemCount() {
        return mColors.size();
    }
}
