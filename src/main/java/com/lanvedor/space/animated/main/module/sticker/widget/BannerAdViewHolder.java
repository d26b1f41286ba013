/*
 * Holds the two views of a banner ad row: a loading indicator and the container an ad view is
 * placed into. Both are looked up once, when the holder is created.
 */
package com.lanvedor.space.animated.main.module.sticker.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.packs.R;

public class BannerAdViewHolder extends RecyclerView.ViewHolder {
    public final AVLoadingIndicatorView loadingView;
    public final ViewGroup adContainer;

    public BannerAdViewHolder(View view) {
        super(view);
        loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.ad_loading);
        adContainer = (ViewGroup) view.findViewById(R.id.ad_container);
    }
}
