package com.lanvedor.space.animated.main.data;

import android.view.View;

import com.lanvedor.space.animated.main.module.sticker.StickerPackFragment;

import app.util.TargetHolder;

/**
 * One request for a page of packs: loader holds the StickerPackFragment that shows it, and refresh
 * tells whether the page replaces the list.
 */
public final class PackPageCallback {
    public final TargetHolder loader;
    public final boolean refresh;

    public PackPageCallback(TargetHolder loader, boolean refresh) {
        this.loader = loader;
        this.refresh = refresh;
    }

    /**
     * A failed or empty page: the spinner goes and the refresh or load ends with nothing more to
     * load, as paging of the title has been reset.
     */
    public void onError() {
        StickerPackFragment fragment = (StickerPackFragment) loader.target;
        fragment.loadingView.setVisibility(View.INVISIBLE);
        fragment.refreshLayout.finishRefresh();
        fragment.refreshLayout.finishLoadMoreWithNoMoreData();
    }
}
