/*
 * Shows every preview URL of one sticker pack as a single-type image grid. The pack is set from
 * outside through packInfo. The row count is the length of its thumbStickers list, or zero while
 * the pack or the list is null, and each row gets one URL by position.
 */
package com.lanvedor.space.animated.main.module.sticker.widget;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvedor.space.animated.main.bean.StickerPackInfo;
import com.lanvedor.space.packs.R;

import app.sticker.ui.StickerImageViewHolder;

import java.util.List;

public class OnlineStickerPackDetailAdapter extends RecyclerView.Adapter {
    /**
     * Read on every count and bind, and null until assigned.
     */
    public StickerPackInfo packInfo;

    public final int getItemCount() {
        StickerPackInfo stickerPackInfo = packInfo;
        if (stickerPackInfo == null || stickerPackInfo.thumbStickers == null) {
            return 0;
        }
        return packInfo.thumbStickers.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StickerImageViewHolder stickerImageViewHolder = (StickerImageViewHolder) viewHolder;
        StickerPackInfo stickerPackInfo = packInfo;
        if (stickerPackInfo != null) {
            List<String> list = stickerPackInfo.thumbStickers;
            if (list != null) {
                // An out-of-range position leaves url null.
                String url = position < list.size() ? packInfo.thumbStickers.get(position) : null;
                // A pack code of 700 loads the URL through a controller with auto-played animation
                // and returns. Any other code loads a still image from the parsed URL.
                boolean isAnimated = packInfo.code == 700;
                SimpleDraweeView simpleDraweeView = stickerImageViewHolder.image;
                if (isAnimated) {
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                    builder.setUri(url);
                    builder.setAutoPlayAnimations(true);
                    simpleDraweeView.setController(builder.build());
                    return;
                }
                simpleDraweeView.setImageURI(Uri.parse(url));
            }
        }
    }

    /**
     * Every type number yields the same preview cell, as getItemViewType is not overridden.
     */
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pack_detail_sticker_preview_item, viewGroup, false);
        StickerImageViewHolder stickerImageViewHolder = new StickerImageViewHolder(view);
        stickerImageViewHolder.image = (SimpleDraweeView) view.findViewById(R.id.sticker_pack_detail_img);
        return stickerImageViewHolder;
    }
}
