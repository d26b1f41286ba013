/*
 * Runs one of two UI hand-offs picked by kind, casting owner and payload to the types that branch
 * expects; any other kind does nothing. For kind 0 a search response is applied to either a
 * ChoseSearchFragment or a SearchActivity: the response cursor is stored on the screen, the list
 * is cleared on a first page, new stickers are appended, and the loading, load-more and empty
 * states are updated. The SearchActivity path first filters stickers by view-count thresholds from
 * remote config, and on a first page with at least three kept stickers it inserts a banner ad view
 * into the list. For kind 6 a downloaded StickerPack is passed to an OnlineStickerPackActivity
 * reached through the store's holder chain.
 */
package app.async;

import ads.cache.AdManager;

import android.view.View;

import app.sticker.callbacks.CallbackHolder;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import callbacks.PageRequest;
import com.lanvedor.space.animated.main.bean.STResponse;
import com.lanvedor.space.animated.main.bean.STinfo;
import com.lanvedor.space.animated.main.data.ExcludedIds;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.edit.ChoseSearchFragment;
import com.lanvedor.space.animated.main.module.edit.view.SearchAdapter;
import com.lanvedor.space.animated.main.module.search.SearchActivity;
import com.lanvedor.space.animated.main.module.sticker.OnlineStickerPackActivity;
import com.lanvedor.space.animated.main.pack.StickerPack;

import config.AdConfig;

import java.util.ArrayList;
import java.util.List;

import app.receivers.CallbackTask;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * A Runnable whose behavior is chosen by kind: 0 delivers a search response to its screen, 6 hands
 * a finished pack download to OnlineStickerPackActivity. owner and payload are cast per branch.
 */
public final class SwitchRunnable implements Runnable {
    /**
     * Only 0 and 6 have branches in run(), so any other value makes run() a no-op.
     */
    public final int kind;
    /**
     * For kind 0 a CallbackTask whose target is a PageRequest; for kind 6 a StickerStore whose
     * target is a CallbackHolder.
     */
    public final Object owner;
    /**
     * For kind 0 an STResponse; for kind 6 the StickerPack that was downloaded.
     */
    public Object payload;

    public SwitchRunnable(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Builds the kind 6 hand-off: the store becomes owner and the pack becomes payload, while
     * fileName is not stored.
     */
    public SwitchRunnable(StickerStore store, String fileName, StickerPack stickerPack) {
        this.kind = 6;
        this.owner = store;
        this.payload = stickerPack;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // A CallbackTask target that is not a PageRequest makes this cast throw
                // ClassCastException before any screen is touched.
                PageRequest query = (PageRequest) ((CallbackTask) this.owner).target;
                STResponse response = (STResponse) this.payload;
                // query.kind decides the target. A value of 5 means a ChoseSearchFragment, and any
                // other value means a SearchActivity.
                switch (query.kind) {
                    case 5:
                        long nextCursor = response.nextCursor;
                        ChoseSearchFragment choseSearchFragment = (ChoseSearchFragment) query.target;
                        choseSearchFragment.searchTime = nextCursor;
                        // Clearing before appending means a first page replaces the old results,
                        // while later pages extend them.
                        if (query.firstPage) {
                            SearchAdapter searchAdapter = choseSearchFragment.adapter;
                            searchAdapter.results.clear();
                            searchAdapter.notifyDataSetChanged();
                        }
                        List<STinfo> stickers = response.stickers;
                        // A null or empty sticker list leaves the adapter as it is, so an empty
                        // first page ends with an empty list and the empty text shown.
                        if (stickers != null && stickers.size() > 0) {
                            SearchAdapter searchAdapter = choseSearchFragment.adapter;
                            searchAdapter.results.addAll(response.stickers);
                            searchAdapter.notifyDataSetChanged();
                        }
                        choseSearchFragment.loadingView.setVisibility(View.INVISIBLE);
                        // A positive nextCursor takes the finishLoadMore(true) path. A cursor of zero
                        // or below takes finishLoadMoreWithNoMoreData().
                        if (response.nextCursor > 0) {
                            choseSearchFragment.refreshLayout.finishLoadMore(true);
                        } else {
                            choseSearchFragment.refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // The empty text is only ever set to visible here, never hidden again in
                        // this class.
                        if (choseSearchFragment.adapter.results.size() == 0) {
                            choseSearchFragment.emptyText.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    default:
                        long searchCursor = response.nextCursor;
                        SearchActivity searchActivity = (SearchActivity) query.target;
                        searchActivity.timestamp = searchCursor;
                        boolean refresh = query.firstPage;
                        if (refresh) {
                            com.lanvedor.space.animated.main.module.search.widget.SearchAdapter resultAdapter = searchActivity.resultAdapter;
                            resultAdapter.items.clear();
                            resultAdapter.notifyDataSetChanged();
                        }
                        List<STinfo> foundStickers = response.stickers;
                        if (foundStickers != null && foundStickers.size() > 0) {
                            // minimum view counts come from remote config
                            AdConfig.getInstance();
                            // Both thresholds are read again for every response that has a
                            // non-empty sticker list.
                            long animatedMinViews = FirebaseRemoteConfig.getInstance().getLong("s_an_count");
                            AdConfig.getInstance();
                            long staticMinViews = FirebaseRemoteConfig.getInstance().getLong("s_s_count");
                            ArrayList filtered = new ArrayList();
                            // Animated stickers are checked against s_an_count and the others
                            // against s_s_count. With thresholds of 100 and 50, an animated
                            // sticker with 80 views is dropped, while a static one with 80 views
                            // is kept.
                            for (STinfo sticker : response.stickers) {
                                if (sticker.animated) {
                                    if (sticker.viewCount >= animatedMinViews) {
                                        filtered.add(sticker);
                                    }
                                } else if (sticker.viewCount >= staticMinViews) {
                                    filtered.add(sticker);
                                }
                            }
                            // At least three kept stickers make index 3 valid for add. With
                            // exactly three, the ad is appended at the end; with five, it sits
                            // fourth, ahead of the last two. Later pages never get an ad, because
                            // refresh is false for them.
                            if (refresh && filtered.size() >= 3) {
                                AdManager.getInstance();
                                AdSize adSize = AdSize.MEDIUM_RECTANGLE;
                                AdView adView = new AdView(searchActivity);
                                adView.setAdSize(adSize);
                                String adUnitId = AdManager.getInstance().getAdUnitId("search_list_big_banner");
                                adView.setAdUnitId(adUnitId);
                                // The list is a raw ArrayList, so the adapter receives STinfo
                                // items and AdView items mixed together.
                                filtered.add(3, adView);
                                // The ad view joins the list before its load request is made, so
                                // it shows in the list whether or not an ad has loaded yet.
                                if (!adView.isLoading()) {
                                    AdManager.getInstance();
                                    adView.loadAd(AdManager.buildRequest(adSize, adUnitId));
                                }
                                adView.setOnPaidEventListener(new ExcludedIds(13));
                            }
                            com.lanvedor.space.animated.main.module.search.widget.SearchAdapter resultAdapter = searchActivity.resultAdapter;
                            resultAdapter.items.addAll(filtered);
                            resultAdapter.notifyDataSetChanged();
                        }
                        searchActivity.loadingView.setVisibility(View.INVISIBLE);
                        // Same rule as the fragment path: a positive cursor keeps load-more open,
                        // and zero or below closes it with no more data.
                        if (response.nextCursor > 0) {
                            searchActivity.refreshLayout.finishLoadMore(true);
                        } else {
                            searchActivity.refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        if (searchActivity.resultAdapter.items.size() == 0) {
                            searchActivity.emptyText.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                }
            // Both inner branches of case 0 return, so control never falls through into case 6.
            case 6:
                ((OnlineStickerPackActivity) ((CallbackHolder) ((StickerStore) this.owner).target).target).finishDownload((StickerPack) this.payload);
                return;
        }
    }
}
