/*
 * Shows search results as image previews in a RecyclerView. Each row's resourceUrl is loaded
 * through the shared Picasso instance, and taps go to a SearchClickListener holding this adapter,
 * the holder and the result.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lanvedor.space.animated.main.bean.STinfo;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;

import app.core.DynamicHolder;

public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    /**
     * results and picasso must both be set before binding, because getItemCount and
     * onBindViewHolder read them.
     */
    public ArrayList<STinfo> results;
    public Picasso picasso;
    public DynamicHolder searchListener;

    @Override
    public final void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        STinfo result = results.get(position);
        // The result's resourceUrl is parsed into a Uri for Picasso.
        Uri uri = Uri.parse(result.resourceUrl);
        // The default user icon shows while the image loads.
        picasso.load(uri).placeholder(R.drawable.user_icon_default).into(holder.previewImg);
        // The listener carries the bound result itself, so a tap reports the item shown at bind
        // time.
        holder.itemView.setOnClickListener(new SearchClickListener(this, holder, result));
    }

    @Override
    public final int getItemCount() {
        return results.size();
    }

    @NonNull
    @Override
    public final SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_search_result_item, parent, false);
        SearchViewHolder holder = new SearchViewHolder(convertView);
        holder.previewImg = convertView.findViewById(R.id.preview_img);
        return holder;
    }
}
