/*
 * Binds a list of photo file paths to an image grid for choosing a photo. Each row inflates an
 * image item and shows paths on device storage through a file URI. Clicks go to a
 * GalleryPhotoClickListener that holds this adapter, the path and the position. images and
 * photoFragment are public fields the owner sets, and images must be non-null before the list asks
 * for its count.
 */
package com.lanvedor.space.animated.main.module.pack.view.widget;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import com.lanvedor.space.animated.main.module.edit.ChosePhotoFragment;
import com.lanvedor.space.packs.R;

import app.sticker.pack.GalleryPhotoClickListener;
import app.sticker.pack.ImageViewHolder;

import java.io.File;
import java.util.ArrayList;

public class GalleryImageAdapter extends RecyclerView.Adapter {

    /**
     * Entries are read as String paths at bind time, and getItemCount returns this list's size.
     */
    public ArrayList images;

    public ChosePhotoFragment photoFragment;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_image_item_layout, parent, false);
        ImageViewHolder holder = new ImageViewHolder(v);
        holder.image = v.findViewById(R.id.rv_image_id);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        String filePath = (String) images.get(position);
        Uri imageUri = null;
        // Only paths under /sdcard or /storage get a file URI. A null entry or any other path
        // clears the recycled holder's image and click listener.
        if (filePath != null && (filePath.startsWith("/sdcard") || filePath.startsWith("/storage"))) {
            imageUri = Uri.fromFile(new File(filePath));
        }
        if (imageUri != null) {
            final ImageViewHolder imageHolder = (ImageViewHolder) holder;
            imageHolder.image.setImageURI(imageUri);
            // A fresh listener is set on every bind, so a recycled row never keeps the previous
            // row's path or position.
            imageHolder.itemView.setOnClickListener(new GalleryPhotoClickListener(this, filePath, position));
        } else {
            ((ImageViewHolder) holder).image.setImageURI((Uri) null);
            holder.itemView.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
