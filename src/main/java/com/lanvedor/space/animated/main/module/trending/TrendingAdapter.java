/*
 * Binds a mixed list of StickerInfo and AdView objects to a grid. Sticker cells get an animated
 * Fresco image and a click listener. Banner cells move the stored AdView into the holder's
 * container and show a loading indicator while the ad loads. clearAds destroys the ads before
 * emptying the list, and the owning fragment appends to items directly and sends the insert
 * notices.
 */
package com.lanvedor.space.animated.main.module.trending;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdView;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.sticker.widget.BannerAdViewHolder;
import com.lanvedor.space.packs.R;

import app.sticker.ui.StickerListener;
import app.sticker.trending.BannerAdListener;
import app.sticker.trending.StickerViewHolder;
import app.sticker.trending.TrendingStickerClickListener;

import java.util.ArrayList;

import config.AdConfig;

/**
 * Items mixes StickerInfo and AdView objects: 1 is a sticker cell, 2 a banner across the row.
 */
public class TrendingAdapter extends RecyclerView.Adapter {
    /**
     * The list is raw so stickers and ads can share it. Every entry that is not an AdView is cast
     * to StickerInfo when it is bound.
     */
    public final ArrayList items = new ArrayList<>();
    public final StickerListener listener;

    public TrendingAdapter(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the list; each AdView is detached and destroyed first.
     */
    public final void clearAds() {
        // Only AdView entries need cleanup, and clear drops the stickers.
        for (Object obj : items) {
            if (obj instanceof AdView) {
                AdView adView = (AdView) obj;
                // Each ad is taken out of its container so a recycled banner row is not left
                // holding a destroyed ad.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView.destroy();
            }
        }
        items.clear();
        // A full change notice is sent because every position is gone.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position) instanceof AdView ? 2 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch is by holder class, which onCreateViewHolder ties to the view type.
        if (viewHolder instanceof StickerViewHolder) {
            StickerInfo stickerInfo = (StickerInfo) items.get(position);
            // Same URL precedence as the sticker feed: thumb, then original, or the image URLs
            // when they are in use.
            String thumb = stickerInfo.getThumb();
            if (TextUtils.isEmpty(thumb)) {
                thumb = stickerInfo.getOriginal();
            }
            // Example: when thumb is empty, original is set and use_o_im is on, a non-empty
            // thumbImg still wins. If both image URLs are empty, the original URL picked above is
            // kept.
            if (AdConfig.useImgUrls()) {
                if (!TextUtils.isEmpty(stickerInfo.getThumbImg())) {
                    thumb = stickerInfo.getThumbImg();
                } else if (!TextUtils.isEmpty(stickerInfo.getOriginImg())) {
                    thumb = stickerInfo.getOriginImg();
                }
            }
            SimpleDraweeView image = ((StickerViewHolder) viewHolder).image;
            // Autoplay makes animated stickers start moving as soon as they load.
            image.setController(Fresco.newDraweeControllerBuilder().setUri(thumb).setAutoPlayAnimations(true).build());
            // A new listener is set on each bind so that it holds the sticker now at this
            // position.
            viewHolder.itemView.setOnClickListener(new TrendingStickerClickListener(this, stickerInfo));
        } else if (viewHolder instanceof BannerAdViewHolder) {
            BannerAdViewHolder bannerAdViewHolder = (BannerAdViewHolder) viewHolder;
            AdView adView = (AdView) items.get(position);
            ViewGroup container = bannerAdViewHolder.adContainer;
            // A recycled holder may still hold an ad from an earlier bind, so it is emptied before
            // the new ad goes in.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // The same AdView may still sit in another holder's container. addView throws for a
            // view that already has a parent, so the AdView is detached first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // While the ad is loading, the indicator is shown and a BannerAdListener for this
            // holder replaces the ad's listener. An ad that has finished loading is shown without
            // the indicator.
            if (adView.isLoading()) {
                bannerAdViewHolder.loadingView.setVisibility(View.VISIBLE);
                adView.setAdListener(new BannerAdListener(bannerAdViewHolder));
            } else {
                bannerAdViewHolder.loadingView.setVisibility(View.GONE);
            }
            container.addView(adView);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Type 2 gets a banner row, and every other type falls through to the sticker cell.
        if (viewType == 2) {
            return new BannerAdViewHolder(inflater.inflate(R.layout.recyclerview_banner_item_layout, viewGroup, false));
        }
        View view = inflater.inflate(R.layout.trending_sticker_item, viewGroup, false);
        StickerViewHolder holder = new StickerViewHolder(view);
        // The image view is looked up once here, so binding only sets its controller.
        holder.image = view.findViewById(R.id.trending_sticker_img);
        return holder;
    }
}
