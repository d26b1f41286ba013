/*
 * Feeds SearchActivity's result grid from one list that mixes STinfo stickers and AdView banners.
 * getItemViewType tells them apart with instanceof, and onCreateViewHolder inflates a sticker cell
 * or a banner cell to match. onBindViewHolder then loads the sticker image or moves the AdView
 * into the banner cell.
 */
package com.lanvedor.space.animated.main.module.search.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import searchui.BannerLoadListener;
import searchui.ResultClickListener;

import app.sticker.ui.StickerImageViewHolder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.google.android.gms.ads.AdView;
import com.lanvedor.space.animated.main.bean.STinfo;
import com.lanvedor.space.animated.main.module.search.SearchActivity;
import com.lanvedor.space.animated.main.module.sticker.widget.BannerAdViewHolder;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;

/***
 * search result adapter
 */
public class SearchAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType; AD_ITEM marks positions that hold an AdView.
     */
    public static final int NORMAL_ITEM = 1;
    public static final int AD_ITEM = 2;

    public SearchActivity activity;
    /**
     * s or ad
     */
    public ArrayList items;

    @Override
    public final int getItemViewType(int position) {
        // Any entry that is not an AdView counts as a sticker, so binding will cast it to STinfo.
        if (items.get(position) instanceof AdView) {
            return AD_ITEM;
        }
        return NORMAL_ITEM;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        if (type == AD_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_banner_item_layout, parent, false);
            return new BannerAdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_search_result_item, parent, false);
            StickerImageViewHolder viewHolder = new StickerImageViewHolder(v);
            viewHolder.image = v.findViewById(R.id.preview_img);
            return viewHolder;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof StickerImageViewHolder) {
            STinfo stickerInfo = (STinfo) items.get(position);
            // Fresco loads resourceUrl with animations auto-playing. The click listener is rebuilt
            // on each bind, so a recycled cell opens the sticker now at its position.
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setUri(stickerInfo.resourceUrl);
            builder.setAutoPlayAnimations(true);
            DraweeController imageRequest = builder.build();
            ((StickerImageViewHolder) holder).image.setController(imageRequest);
            holder.itemView.setOnClickListener(new ResultClickListener(this, stickerInfo));
        } else if (holder instanceof BannerAdViewHolder) {
            BannerAdViewHolder adViewHolder = (BannerAdViewHolder) holder;
            AdView adView = (AdView) items.get(position);
            ViewGroup adParent = adViewHolder.adContainer;
            // The container is emptied first because a recycled cell may still hold the banner it
            // showed before.
            if (adParent.getChildCount() > 0) {
                adParent.removeAllViews();
            }
            // An Android view can have only one parent, and addView throws if it already has one.
            // The same AdView may still sit in another cell or container, so it is detached first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // While the ad is still loading, a spinner is shown and BannerLoadListener is given
            // the holder so it can react when loading ends. An ad that has already loaded hides
            // the spinner at once.
            if (adView.isLoading()) {
                adViewHolder.loadingView.setVisibility(View.VISIBLE);
                adView.setAdListener(new BannerLoadListener(adViewHolder));
            } else {
                adViewHolder.loadingView.setVisibility(View.GONE);
            }
            adParent.addView(adView);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
