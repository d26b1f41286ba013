/*
 * Loads pages of the trending title through StickerCache and appends them, with banner entries, to
 * a three-column grid. The fragment is the LoadCallback for every page. refreshing, which
 * loadTrending sets before each request, decides in onLoaded whether the old list and its ads are
 * thrown away first. Refresh and load-more listeners that hold this fragment are set on the
 * refresh layout, and onDestroyView destroys the ads.
 */
package com.lanvedor.space.animated.main.module.trending;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.bean.TitleInfo;
import com.lanvedor.space.animated.main.data.LoadCallback;
import com.lanvedor.space.animated.main.data.StickerCache;
import com.lanvedor.space.animated.main.module.sticker.StickerFragment;
import com.lanvedor.space.packs.R;

import app.sticker.handlers.CallbackAdapter;
import app.sticker.handlers.SearchClickListener;
import app.sticker.ui.StickerListener;
import app.sticker.trending.TrendingSpanSizeLookup;

import java.util.ArrayList;
import java.util.List;

import listeners.ListenerHolder;

/**
 * The search tab: a search entry over the trending stickers (both kinds, most downloaded first),
 * three to a row with a banner across every third row. Pull to refresh, scroll to load more.
 */
public class TrendingFragment extends Fragment implements StickerListener, LoadCallback {

    /**
     * One TitleInfo instance is reused for every load request of this fragment.
     */
    public final TitleInfo titleInfo = new TitleInfo("Trending", 0L);
    public RecyclerView recyclerView;
    public TrendingAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    public AVLoadingIndicatorView loadingView;
    /**
     * Whether the page being loaded replaces the list.
     */
    public boolean refreshing;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trending_layout, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This SearchClickListener is the handler class from app.sticker.handlers, not the
        // search-result listener of the same name in the edit views.
        view.findViewById(R.id.search_view).setOnClickListener(new SearchClickListener(1));
        recyclerView = view.findViewById(R.id.rv_trending_id);
        loadingView = view.findViewById(R.id.loading_trending);

        // Three spans per row. The span lookup receives this fragment so it can size each
        // position.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSpanSizeLookup(new TrendingSpanSizeLookup(this));
        recyclerView.setLayoutManager(manager);
        adapter = new TrendingAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refreshTrendingLayout);
        refreshLayout.setOnRefreshListener(new ListenerHolder(this, 4));
        refreshLayout.setOnLoadMoreListener(new CallbackAdapter(this));

        // The first load is not a refresh, so onLoaded appends to the empty list.
        loadTrending(false);
    }

    @Override
    public final void onDestroyView() {
        // Ads are destroyed along with the view. The adapter is rebuilt the next time
        // onViewCreated runs.
        adapter.clearAds();
        super.onDestroyView();
    }

    /**
     * A refresh starts the trending list over; otherwise the next page follows the last one.
     */
    public final void loadTrending(boolean refresh) {
        // Set before the request so onLoaded knows which kind of load it is answering. A second
        // call made before the first answer arrives overwrites it.
        refreshing = refresh;
        StickerCache.loadStickers(titleInfo, refresh, this);
    }

    /**
     * Blocked and already-downloaded stickers are left out, as in the sticker feed.
     */
    @Override
    public final void onLoaded(List<StickerInfo> list, Boolean noMore) {
        if (refreshing) {
            // A refresh empties items and destroys its ads before the new page goes in, so start
            // below becomes 0.
            adapter.clearAds();
        }
        ArrayList items = adapter.items;
        // start marks where the new entries begin, so only the added range is announced.
        int start = items.size();
        // Three stickers a row, so a banner after every ninth sticker.
        StickerFragment.addStickers(this, list, items, 9, "trending_list_banner");
        // Example: with 18 entries already present and 12 added, start is 18 and the notice covers
        // 12 items at positions 18 to 29.
        adapter.notifyItemRangeInserted(start, items.size() - start);
        loadingView.hide();
        if (refreshing) {
            refreshLayout.finishRefresh();
        }
        // When the source reports no more pages, the layout stops offering load-more.
        if (noMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * A failed or empty page; paging of the trending list has been reset.
     */
    @Override
    public final void onError() {
        loadingView.hide();
        // Both are finished because the failure may answer either a refresh or a load-more.
        // Load-more is then closed until the list is refreshed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMoreWithNoMoreData();
    }
}
