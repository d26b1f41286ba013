/*
 * Drives the list on the related-sticker detail screen from one mixed list. It holds a
 * RecyclerPlace header carrying a sticker and an optional AdView, related StickerInfo cells,
 * banner AdViews and a Google Play marker. getItemViewType maps each entry's class to 4, 1, 5 or
 * 3, and onCreateViewHolder inflates the matching layout. onBindViewHolder picks its branch by the
 * holder's class. addItems appends entries and reports them as inserted, and each click listener
 * built during binding receives this adapter.
 */
package com.lanvedor.space.animated.main.module.sticker.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.bean.GooglePlayPlace;
import com.lanvedor.space.animated.main.bean.RecyclerPlace;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity;
import com.lanvedor.space.packs.R;

import app.sticker.ui.AddToWhatsAppClickListener;
import app.sticker.ui.AdEventListener;
import app.sticker.ui.RelatedBannerAdListener;
import app.sticker.ui.HeaderImageLoadListener;
import app.sticker.ui.LoadingViewHolder;
import app.sticker.ui.RelDetailAdClickListener;
import app.sticker.ui.RelDetailLinkClickListener;
import app.sticker.ui.ShareToOtherClickListener;
import app.sticker.ui.StickerTitleViewHolder;

import java.util.ArrayList;
import java.util.List;

import config.AdConfig;

public class RelativeStickerAdapter extends RecyclerView.Adapter {
    /**
     * addItems both changes this list and notifies the RecyclerView; direct changes need their own
     * notification.
     */
    public final ArrayList items = new ArrayList<>();
    public StickerRelDetailActivity activity = null;

    /**
     * Appends the batch, then adds a GooglePlayPlace marker whenever the list is non-empty and a
     * Google Play link is configured. The marker is added on every such call, even for an empty
     * batch when earlier entries exist.
     */
    public final void addItems(List list) {
        ArrayList arrayList = items;
        int start = arrayList.size();
        arrayList.addAll(list);
        if (arrayList.size() > 0 && arrayList != null) {
            // With the marker, 10 shown entries and 5 added give 6 inserted rows, at positions 10
            // to 15.
            if (!TextUtils.isEmpty(AdConfig.getGooglePlayLink())) {
                arrayList.add(new GooglePlayPlace());
            }
        }
        // The rows after those already shown are reported as inserted. With 10 items shown and 5
        // added, positions 10 to 14 are inserted.
        notifyItemRangeInserted(start, arrayList.size() - start);
    }

    public final int getItemCount() {
        return items.size();
    }

    /**
     * Checks run in the order marker, header, ad. Everything else gets type 1 and is bound as a
     * StickerInfo cell.
     */
    public final int getItemViewType(int position) {
        Object obj = items.get(position);
        if (obj instanceof GooglePlayPlace) {
            return 3;
        }
        if (obj instanceof RecyclerPlace) {
            return 4;
        }
        if (obj instanceof AdView) {
            return 5;
        }
        return 1;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ArrayList arrayList = items;
        if (viewHolder instanceof GooglePlayViewHolder) {
            viewHolder.itemView.setOnClickListener(new RelDetailLinkClickListener(this));
        } else if (viewHolder instanceof RelativeDetailHeaderHolder) {
            // The header branch runs only for a RecyclerPlace, so any other entry leaves the
            // header row unbound.
            Object obj = arrayList.get(position);
            if (obj instanceof RecyclerPlace) {
                RelativeDetailHeaderHolder relativeDetailHeaderHolder = (RelativeDetailHeaderHolder) viewHolder;
                RecyclerPlace recyclerPlace = (RecyclerPlace) obj;
                if (recyclerPlace != null) {
                    Object content = recyclerPlace.getContent();
                    if (!(content == null || !(content instanceof StickerInfo))) {
                        StickerInfo stickerInfo = (StickerInfo) content;
                        // The indicator is shown before the load starts, and the load listener is
                        // given the holder.
                        relativeDetailHeaderHolder.loadingIndicator.show();
                        String thumb = stickerInfo.getThumb();
                        if (TextUtils.isEmpty(thumb)) {
                            thumb = stickerInfo.getOriginal();
                        }
                        // Unlike the grid cells, the header skips thumbImg. With the config flag
                        // on and a non-empty originImg, the original image wins, so thumb "a" and
                        // originImg "b" give "b".
                        if (AdConfig.getInstance().useImgUrls() && !TextUtils.isEmpty(stickerInfo.getOriginImg())) {
                            thumb = stickerInfo.getOriginImg();
                        }
                        HeaderImageLoadListener headerImageLoadListener = new HeaderImageLoadListener(relativeDetailHeaderHolder);
                        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                        builder.setUri(thumb);
                        builder.setControllerListener(headerImageLoadListener);
                        builder.setAutoPlayAnimations(true);
                        DraweeController request = builder.build();
                        relativeDetailHeaderHolder.stickerImage.setController(request);
                    }
                    // The header's AdView is moved out of any earlier parent and into this
                    // container, replacing whatever the container held, since a view can have only
                    // one parent.
                    if (recyclerPlace.getAdView() != null) {
                        AdView adView = recyclerPlace.getAdView();
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        FrameLayout frameLayout = relativeDetailHeaderHolder.adContainer;
                        if (frameLayout.getChildCount() > 0) {
                            frameLayout.removeAllViews();
                        }
                        adView.setAdListener(new AdEventListener(0));
                        frameLayout.addView(adView);
                    }
                }
                // Both texts get listeners, but the holder made only one of them visible.
                relativeDetailHeaderHolder.addWhatsappText.setOnClickListener(new AddToWhatsAppClickListener(this));
                relativeDetailHeaderHolder.downloadText.setOnClickListener(new ShareToOtherClickListener(this));
            }
        } else if (viewHolder instanceof StickerTitleViewHolder) {
            // The count is concatenated into a String so setText shows it as text.
            StickerInfo stickerInfo = (StickerInfo) arrayList.get(position);
            StickerTitleViewHolder stickerTitleViewHolder = (StickerTitleViewHolder) viewHolder;
            stickerTitleViewHolder.title.setText("" + stickerInfo.dCount);
            String thumb = stickerInfo.getThumb();
            if (TextUtils.isEmpty(thumb)) {
                thumb = stickerInfo.getOriginal();
            }
            // Same URL order as the sticker grid: thumb, else original, then with the config flag
            // on, thumbImg, else originImg.
            if (AdConfig.getInstance().useImgUrls()) {
                if (!TextUtils.isEmpty(stickerInfo.getThumbImg())) {
                    thumb = stickerInfo.getThumbImg();
                } else if (!TextUtils.isEmpty(stickerInfo.getOriginImg())) {
                    thumb = stickerInfo.getOriginImg();
                }
            }
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setUri(thumb);
            builder.setAutoPlayAnimations(true);
            DraweeController request = builder.build();
            SimpleDraweeView simpleDraweeView = stickerTitleViewHolder.image;
            simpleDraweeView.setController(request);
            // The click goes on the image, not the whole row, and carries this sticker.
            simpleDraweeView.setOnClickListener(new RelDetailAdClickListener(this, stickerInfo));
        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            AdView adView = (AdView) arrayList.get(position);
            // The container is emptied and the AdView detached from its old parent. The indicator
            // and the listener are used only while the ad is still loading.
            ViewGroup viewGroup = loadingViewHolder.container;
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The listener receives the holder so the outcome of the load can update it.
            if (adView.isLoading()) {
                loadingViewHolder.loadingIndicator.setVisibility(View.VISIBLE);
                adView.setAdListener(new RelatedBannerAdListener(loadingViewHolder));
            } else {
                loadingViewHolder.loadingIndicator.setVisibility(View.GONE);
            }
            viewGroup.addView(adView);
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 3) {
            return new GooglePlayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_google_play_item_layout, viewGroup, false));
        }
        if (viewType == 4) {
            return new RelativeDetailHeaderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_detail_header_layout, viewGroup, false));
        }
        if (viewType == 5) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_banner_item_layout, viewGroup, false);
            LoadingViewHolder loadingViewHolder = new LoadingViewHolder(view);
            loadingViewHolder.loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.ad_loading);
            loadingViewHolder.container = (ViewGroup) view.findViewById(R.id.ad_container);
            return loadingViewHolder;
        }
        // Type 1 and any unknown number get the related-sticker cell, whose title is the download
        // count view.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_relative_sticker_item, viewGroup, false);
        StickerTitleViewHolder stickerTitleViewHolder = new StickerTitleViewHolder(itemView);
        stickerTitleViewHolder.image = (SimpleDraweeView) itemView.findViewById(R.id.item_relative_sticker);
        stickerTitleViewHolder.title = (TextView) itemView.findViewById(R.id.download_count_tv);
        return stickerTitleViewHolder;
    }
}
