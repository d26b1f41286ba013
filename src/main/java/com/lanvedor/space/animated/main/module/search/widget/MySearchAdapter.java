/*
 * Binds sticker results for MySearchActivity into a RecyclerView, each row an animated Fresco
 * image that opens its sticker through MyResultClickListener. Every entry of items is cast to
 * StickerInfo, so the list must hold only those.
 */
package com.lanvedor.space.animated.main.module.search.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import searchui.MyResultClickListener;

import app.sticker.ui.StickerImageViewHolder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.search.MySearchActivity;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;

/**
 * search result adapter
 */
public class MySearchAdapter extends RecyclerView.Adapter {

    public MySearchActivity activity;
    public ArrayList items;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StickerImageViewHolder holder = (StickerImageViewHolder) viewHolder;
        StickerInfo stickerInfo = (StickerInfo) items.get(position);
        // Image URL choice: thumb, else original. When the remote config value "use_o_im" is above
        // zero, a non-empty getThumbImg() and then getOriginImg() take precedence. For example,
        // with thumb empty, original "o" and use_o_im 0 the result is "o"; with use_o_im 1 and
        // getThumbImg() "t" it is "t".
        String img = stickerInfo.thumb;
        if (TextUtils.isEmpty(img)) {
            img = stickerInfo.original;
        }

        if (FirebaseRemoteConfig.getInstance().getLong("use_o_im") > 0L && !TextUtils.isEmpty(stickerInfo.getThumbImg())) {
            img = stickerInfo.getThumbImg();
        } else if (FirebaseRemoteConfig.getInstance().getLong("use_o_im") > 0L && !TextUtils.isEmpty(stickerInfo.getOriginImg())) {
            img = stickerInfo.getOriginImg();
        }

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setUri(img);
        // Auto-play lets animated stickers start as soon as they load, with no extra call per row.
        builder.setAutoPlayAnimations(true);
        DraweeController request = builder.build();
        holder.image.setController(request);
        // A fresh listener is made on each bind, so a recycled row opens the sticker it now shows
        // and not the one bound before.
        holder.itemView.setOnClickListener(new MyResultClickListener(this, stickerInfo));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_search_result_item, parent, false);
        StickerImageViewHolder viewHolder = new StickerImageViewHolder(v);
        viewHolder.image = v.findViewById(R.id.preview_img);
        return viewHolder;
    }
}
