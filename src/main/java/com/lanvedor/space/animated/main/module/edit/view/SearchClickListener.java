/*
 * When its row is tapped, starts a Picasso load of a search result's full image and is itself the
 * Target of that load. A loaded bitmap is passed to the callback of the pick fragment, reached
 * through the adapter's search listener, and a failed load is only logged.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.lanvedor.space.animated.main.bean.STinfo;
import com.lanvedor.space.animated.main.module.edit.ChosePicFragment;
import com.lanvedor.space.animated.main.module.edit.ChoseSearchFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import logging.AppLog;

/**
 * A tap on a web search result loads the full image and hands it to the pick fragment's callback,
 * as a tap on a gallery photo does. It is also the Picasso target of that load, so it must stay
 * referenced (the row's click listener) until the load ends.
 */
public final class SearchClickListener implements View.OnClickListener, Target {
    public final SearchAdapter adapter;
    public final SearchViewHolder holder;
    public final STinfo result;

    public SearchClickListener(SearchAdapter adapter, SearchViewHolder holder, STinfo result) {
        this.adapter = adapter;
        this.holder = holder;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // Each tap starts a new load into this same target object. The result's URL string is
        // parsed into a Uri first.
        adapter.picasso.load(Uri.parse(result.resourceUrl)).into(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The search listener's target is cast to ChoseSearchFragment, so the adapter must be
        // wired to that fragment.
        ChosePicFragment picFragment = ((ChoseSearchFragment) adapter.searchListener.getTarget()).picFragment;
        // If the pick fragment or its callback is missing, the loaded bitmap is dropped without
        // notice.
        if (picFragment != null && picFragment.callback != null) {
            picFragment.callback.onBitmapReady(bitmap);
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        AppLog.log("ChoseSearch", "image load failed " + result.resourceUrl);
    }

    /**
     * No placeholder is shown while the image loads.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
