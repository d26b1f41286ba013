/*
 * Feeds a RecyclerView grid from one mixed list of sticker items, banner AdViews and a Google Play
 * marker. getItemViewType maps each entry's class to a type number. onCreateViewHolder inflates
 * the matching row for that number, and onBindViewHolder fills the row from the same list
 * position, so all three must agree on the numbers 1, 2 and 3. The list is filled from outside
 * through the public items field, and clearAds destroys each AdView before emptying it.
 */
package com.lanvedor.space.animated.main.module.sticker.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdView;
import com.lanvedor.space.animated.main.bean.GooglePlayPlace;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.packs.R;

import app.sticker.ui.GooglePlayClickListener;
import app.sticker.ui.BannerAdListener;
import app.sticker.ui.StickerClickListener;
import app.sticker.ui.StickerImageListener;
import app.sticker.ui.StickerListener;
import app.sticker.ui.StickerReportListener;
import app.sticker.ui.StickerViewHolder;

import java.util.ArrayList;

import config.AdConfig;

public class OnlineStickerAdapter extends RecyclerView.Adapter {
    /**
     * Holds StickerInfo, AdView and GooglePlayPlace objects in display order. Only clearAds
     * notifies the list itself, so direct changes need their own notification.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * Kept for the listener objects built during binding, each of which is given this adapter.
     */
    public final StickerListener listener;

    public OnlineStickerAdapter(StickerListener stickerListener) {
        listener = stickerListener;
    }

    /**
     * Detaches every AdView from whatever row holds it and destroys it. It then empties the whole
     * list, not only the ads, and redraws.
     */
    public final void clearAds() {
        ArrayList arrayList = items;
        int size = arrayList.size();
        for (int index = 0; index < size; index++) {
            Object obj = arrayList.get(index);
            if (obj != null && (obj instanceof AdView)) {
                AdView adView = (AdView) obj;
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView.destroy();
            }
        }
        arrayList.clear();
        notifyDataSetChanged();
    }

    public final int getItemCount() {
        return items.size();
    }

    /**
     * Type 2 is an AdView and 3 a GooglePlayPlace. Every other entry, StickerInfo or not, gets 1
     * and is bound as a sticker.
     */
    public final int getItemViewType(int position) {
        Object obj = items.get(position);
        if (obj instanceof AdView) {
            return 2;
        }
        if ((obj instanceof StickerInfo) || !(obj instanceof GooglePlayPlace)) {
            return 1;
        }
        return 3;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ArrayList arrayList = items;
        if (viewHolder instanceof StickerViewHolder) {
            // A position past the list end gives null, and the row then keeps whatever it showed
            // before.
            StickerInfo stickerInfo = position < arrayList.size() ? (StickerInfo) arrayList.get(position) : null;
            if (stickerInfo != null) {
                StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;
                // The URL is picked in order: thumb, else original. When the config turns on image
                // URLs, thumbImg wins, else originImg, else the earlier pick. For example, an
                // empty thumb, original "a", an empty thumbImg and originImg "b" with the flag on
                // give "b".
                String thumb = stickerInfo.getThumb();
                if (TextUtils.isEmpty(thumb)) {
                    thumb = stickerInfo.getOriginal();
                }
                if (AdConfig.getInstance().useImgUrls()) {
                    if (!TextUtils.isEmpty(stickerInfo.getThumbImg())) {
                        thumb = stickerInfo.getThumbImg();
                    } else if (!TextUtils.isEmpty(stickerInfo.getOriginImg())) {
                        thumb = stickerInfo.getOriginImg();
                    }
                }
                // The new controller replaces any image left from a recycled row, and auto-play
                // lets animated stickers move.
                StickerImageListener stickerImageListener = new StickerImageListener(0);
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setUri(thumb);
                builder.setControllerListener(stickerImageListener);
                builder.setAutoPlayAnimations(true);
                DraweeController request = builder.build();
                stickerViewHolder.cover.setController(request);
                // Each count is prefixed with a space and concatenated into a String, so setText
                // takes it as text.
                stickerViewHolder.downloadCountView.setText(" " + stickerInfo.getdCount());
                TextView textView = stickerViewHolder.authorView;
                StringBuilder sb = new StringBuilder();
                sb.append("@");
                sb.append(stickerInfo.getAuthorName());
                textView.setText(sb.toString());
                stickerViewHolder.likeCountView.setText(" " + stickerInfo.getLikeCount());
                // Fresh click and report listeners are set on each bind, so a recycled row never
                // acts on the previous sticker.
                stickerViewHolder.itemView.setOnClickListener(new StickerClickListener(this, stickerInfo));
                stickerViewHolder.reportButton.setOnClickListener(new StickerReportListener(this, stickerInfo));
            }
        } else if (viewHolder instanceof BannerAdViewHolder) {
            BannerAdViewHolder bannerAdViewHolder = (BannerAdViewHolder) viewHolder;
            AdView adView = (AdView) arrayList.get(position);
            ViewGroup viewGroup = bannerAdViewHolder.adContainer;
            // The container is emptied and the AdView taken from any earlier parent before it is
            // added, because an Android view can have only one parent.
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The listener receives the holder so that the load outcome can update this cell.
            if (adView.isLoading()) {
                bannerAdViewHolder.loadingView.setVisibility(View.VISIBLE);
                adView.setAdListener(new BannerAdListener(bannerAdViewHolder));
            } else {
                bannerAdViewHolder.loadingView.setVisibility(View.GONE);
            }
            viewGroup.addView(adView);
        } else if (viewHolder instanceof GooglePlayViewHolder) {
            // The Google Play row only needs its click listener, since its text was styled when
            // the holder was made.
            viewHolder.itemView.setOnClickListener(new GooglePlayClickListener(this));
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_sticker_item, viewGroup, false);
            // The cast expects the RecyclerView to use a GridLayoutManager. Each cell is 1.3 times
            // half the list width tall: a width of 1080 gives 540 × 1.3 = 702 pixels. The halving
            // is integer division, so a width of 1081 also gives 702.
            RecyclerView.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.height = (int) ((viewGroup.getMeasuredWidth() / 2) * 1.3d);
            view.setLayoutParams(layoutParams);
            StickerViewHolder stickerViewHolder = new StickerViewHolder(view);
            stickerViewHolder.cover = (SimpleDraweeView) view.findViewById(R.id.fb_sticker_img);
            stickerViewHolder.downloadCountView = (TextView) view.findViewById(R.id.download_count_tv);
            stickerViewHolder.authorView = (TextView) view.findViewById(R.id.name_tv);
            stickerViewHolder.likeCountView = (TextView) view.findViewById(R.id.like_btn_count_tv);
            stickerViewHolder.reportButton = (ImageView) view.findViewById(R.id.report_btn);
            return stickerViewHolder;
        } else if (viewType == 2) {
            return new BannerAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_banner_item_layout, viewGroup, false));
        } else {
            if (viewType == 3) {
                return new GooglePlayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_google_play_item_layout, viewGroup, false));
            }
            return null;
        }
    }
}
