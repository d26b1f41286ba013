/*
 * Shows one sticker title as a two-column grid of online stickers, with optional sub-tag tabs,
 * pull-to-refresh, load-more and banner ads between rows. onViewCreated reads the title from the
 * arguments, builds the tabs and grid, then starts the first page with a Firestore query picked by
 * the title's tag key and delivered on the main thread. Pages come back through onStickersLoaded,
 * which uses addStickers to filter them and insert banners, or through onStickersError. EventBus
 * is registered from onCreate to onDestroy: a sticky block event removes a sticker that is already
 * shown, and a config event reloads the title once the view exists.
 */
package com.lanvedor.space.animated.main.module.sticker;

import app.delegates.DelegateHandler;

import app.sticker.handlers.CallbackAdapter;
import app.sticker.handlers.StickerSpanSizeLookup;
import app.sticker.handlers.StickerTabSelectionListener;
import app.sticker.ui.StickerListener;
import app.sticker.util.CacheStore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.AddBlackEvent;
import com.lanvedor.space.animated.main.bean.ConfigEvent;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.bean.TitleInfo;
import com.lanvedor.space.animated.main.data.StickerCache;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerAdapter;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import listeners.ListenerHolder;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.firestore.Query;
import com.lanvedor.space.animated.main.bean.GooglePlayPlace;

import ads.cache.AdManager;

import config.AdConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import emoji.EmojiListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import router.RouteDispatcher;

import stickers.ObjectHolder;

import callbacks.ResultCallback;

public class StickerFragment extends Fragment implements StickerListener {

    public TitleInfo titleInfo;
    public RecyclerView recyclerView;
    public OnlineStickerAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    public AVLoadingIndicatorView loadingIcon;
    /**
     * Created in onViewCreated with this fragment as its value, then handed to the first-page
     * listener and to the reload in onConfigUpdate.
     */
    public ObjectHolder presenter;
    public TabLayout tabLayout;
    /**
     * Reset to false in onDestroyView.
     */
    public boolean loaded = false;
    /**
     * Set only at the end of onViewCreated; onConfigUpdate does nothing until then, because
     * titleInfo and presenter are built there.
     */
    public boolean viewCreated = false;
    /**
     * Read at the end of onViewCreated: when true, a refresh starts as soon as the view is ready.
     */
    public boolean refreshPending = false;
    public boolean firstLoad = true;
    public boolean configUpdated = false;
    /**
     * Registered on the tab layout only after all tabs are added, so the default selection never
     * reaches it.
     */
    public final StickerTabSelectionListener tabSelectedListener = new StickerTabSelectionListener(this);

    /**
     * Static and built on the application instance, so it needs no live fragment. Only the route
     * path depends on the ad flag, and both paths carry the sticker as the JSON extra "sticker".
     */
    public static void openStickerDetail(StickerInfo data) {
        if (AdConfig.getInstance().isAdEnabled()) {
            RouteDispatcher dispatcher = new RouteDispatcher(MainApplication.instance);
            dispatcher.path = "/module/sticker/reldetail";
            dispatcher.targetType = "type_activity";
            dispatcher.putJsonExtra(data, "sticker");
            dispatcher.defaultFragment();
            return;
        }
        RouteDispatcher dispatcher = new RouteDispatcher(MainApplication.instance);
        dispatcher.path = "/module/sticker/detail";
        dispatcher.targetType = "type_activity";
        dispatcher.putJsonExtra(data, "sticker");
        dispatcher.defaultFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAddBlackList(AddBlackEvent event) {
        String id = event.stickerId;
        if (TextUtils.isEmpty(id)) return;
        // The event is sticky, so it can arrive in onCreate, before the adapter exists; the
        // blocked id is then left out when the list loads.
        ArrayList<?> items = adapter == null ? null : adapter.items;
        if (items == null || items.isEmpty()) return;
        // Stops at the first StickerInfo with this id. Non-sticker rows, such as banners or the
        // Google Play row, fail the instanceof test and are skipped.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof StickerInfo && ((StickerInfo) item).getId().equals(id)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            // Removing the item and then notifying that single position lets the grid shift the
            // later rows instead of rebinding the whole list.
            items.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigUpdate(ConfigEvent event) {
        if (!viewCreated) return;
        configUpdated = true;
        Boolean refresh = Boolean.TRUE;
        // A failureCount below 6 is reset to 0. At 6 or above it is left unchanged.
        if (AdConfig.getInstance().failureCount < 6) {
            AdConfig.getInstance().failureCount = 0;
        }
        // Reloads this title with refresh set to true, using a CallbackAdapter built around the
        // presenter.
        StickerCache.loadStickers(titleInfo, refresh, new CallbackAdapter(16, presenter, refresh));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here means a sticky AddBlackEvent is delivered at once, even before
        // onViewCreated has created the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_layout, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onDestroyView() {
        // adapter is set in onViewCreated, so this relies on a view having been created.
        adapter.clearAds();
        loaded = false;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before the first-page load below, because the EmojiListener
        // wraps it.
        presenter = new ObjectHolder(5);
        presenter.value = this;
        // Without arguments titleInfo keeps its earlier value. On a first creation it stays null,
        // which hides the tabs and skips the first load.
        if (getArguments() != null) {
            TitleInfo titleInfo = new TitleInfo();
            titleInfo.setId(getArguments().getString("id_key"));
            titleInfo.setTitle(getArguments().getString("title_key"));
            titleInfo.setSubTags(getArguments().getStringArrayList("subtags_key"));
            titleInfo.setSubStickerSort(getArguments().getLong("sticker_sort_key"));
            this.titleInfo = titleInfo;
        }
        recyclerView = view.findViewById(R.id.rv_sticker_id);
        loadingIcon = view.findViewById(R.id.loading_sticker);

        tabLayout = view.findViewById(R.id.sticker_tag_container);

        if (titleInfo != null && titleInfo.getSubTags() != null && titleInfo.getSubTags().size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            String firstTag = titleInfo.getSubTags().get(0);
            ArrayList<String> defaultTag = new ArrayList<>();
            defaultTag.add(firstTag);
            // The first sub-tag starts selected. It is stored as the selected tags, so the tag
            // query below pages by that one tag rather than by all sub-tags.
            titleInfo.setSelectedTags(defaultTag);
            for (String tag : titleInfo.getSubTags()) {
                TabLayout.Tab tab = tabLayout.newTab();
                View customView = LayoutInflater.from(getActivity()).inflate(R.layout.tag_item_layout, null);
                ((TextView) customView.findViewById(R.id.tag_tv)).setText(tag);
                tab.setCustomView(customView);

                boolean isSelected = firstTag.equals(tag);
                // Only the preselected tab gets the main text colour here; no other tab text
                // colour is set in this method.
                if (isSelected) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tag_tv)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_text));
                }
                tabLayout.addTab(tab, isSelected);

            }

            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // The grid has two columns. The span lookup gets this fragment so it can size each
        // position.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        StickerSpanSizeLookup spanSizeLookup = new StickerSpanSizeLookup(this);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);

        adapter = new OnlineStickerAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new ResultCallback(this, 2));
        refreshLayout.setOnRefreshListener(new DelegateHandler(this, 3));

        // load the first page of stickers for this title
        ObjectHolder holder = presenter;
        TitleInfo info = titleInfo;
        if (info != null) {
            EmojiListener listener = new EmojiListener(holder, 5);
            String queryKey = StickerCache.resolveTagKey(info);
            long contentLang = AdConfig.getInstance().getContentLang();
            // A missing or invalid language (below 1) falls back to 7.
            if (contentLang < 1L) {
                contentLang = 7L;
            }
            Query query;
            // Each fixed key picks a code query, a sort field and its own stored cursor. For
            // example, "Daily" with cur_daily_key 0 starts at the newest updateTime, while a
            // nonzero value starts after that time.
            if ("Hot".equals(queryKey)) {
                Query base = StickerCache.byCodeQuery(200).whereEqualTo("contentLang", contentLang);
                long cursor = CacheStore.prefs.getLong("cur_hot_key", 0L);
                // Hot and Trending resume from their dCount cursor only when it is above 200. The
                // other keys resume when it is above 0.
                if (cursor > 200L) {
                    query = base.orderBy("dCount", Query.Direction.DESCENDING).startAfter(cursor);
                } else {
                    query = base.orderBy("dCount", Query.Direction.DESCENDING);
                }
            } else if ("Daily".equals(queryKey)) {
                Query base = StickerCache.byCodeQuery(200).whereEqualTo("contentLang", contentLang);
                long cursor = CacheStore.prefs.getLong("cur_daily_key", 0L);
                if (cursor > 0L) {
                    // The daily cursors hold epoch milliseconds, turned into a Date to match
                    // updateTime.
                    query = base.orderBy("updateTime", Query.Direction.DESCENDING).startAfter(new Date(cursor));
                } else {
                    query = base.orderBy("updateTime", Query.Direction.DESCENDING);
                }
            } else if ("AniHot".equals(queryKey)) {
                Query base = StickerCache.byCodeQuery(300).whereEqualTo("contentLang", contentLang);
                long cursor = CacheStore.prefs.getLong("cur_animated_hot_key", 0L);
                if (cursor > 0L) {
                    query = base.orderBy("dCount", Query.Direction.DESCENDING).startAfter(cursor);
                } else {
                    query = base.orderBy("dCount", Query.Direction.DESCENDING);
                }
            } else if ("AniDaily".equals(queryKey)) {
                Query base = StickerCache.byCodeQuery(300).whereEqualTo("contentLang", contentLang);
                long cursor = CacheStore.prefs.getLong("cur_animated_daily_key", 0L);
                if (cursor > 0L) {
                    query = base.orderBy("updateTime", Query.Direction.DESCENDING).startAfter(new Date(cursor));
                } else {
                    query = base.orderBy("updateTime", Query.Direction.DESCENDING);
                }
            } else if ("Trending".equals(queryKey)) {
                Query base = StickerCache.trendingQuery().whereEqualTo("contentLang", contentLang);
                long cursor = CacheStore.prefs.getLong("cur_trending_key", 0L);
                if (cursor > 200L) {
                    query = base.orderBy("dCount", Query.Direction.DESCENDING).startAfter(cursor);
                } else {
                    query = base.orderBy("dCount", Query.Direction.DESCENDING);
                }
            } else if (info.getSubTags() != null && info.getSelectedTags() != null && info.getSelectedTags().size() > 0) {
                query = StickerCache.byTagsQuery(info.getSelectedTags()).whereEqualTo("contentLang", contentLang).orderBy("updateTime", Query.Direction.DESCENDING);
            } else if (info.getSubTags() != null && info.getSubTags().size() > 0) {
                query = StickerCache.byTagsQuery(info.getSubTags()).whereEqualTo("contentLang", contentLang).orderBy("updateTime", Query.Direction.DESCENDING);
            } else {
                query = null;
            }
            // When there is no query, null is passed on as is. Otherwise each page is limited to
            // 12 documents whose debug flag is false.
            Query pageQuery = query == null ? null : query.whereEqualTo("debug", Boolean.FALSE).limit(12L);
            Observable stream = Observable.create(new CallbackAdapter(pageQuery));
            // Results are observed on the main thread, so the listener can touch views directly.
            stream.observeOn(AndroidSchedulers.mainThread()).subscribe(new ListenerHolder(listener, 5));
        }

        viewCreated = true;
        // A refresh asked for before the view existed is carried out now that refreshLayout is
        // set.
        if (refreshPending) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Adds a page to a sticker list, leaving out blocked and already-downloaded stickers, with a
     * banner of the given unit after every bannerEvery stickers the list shows.
     */
    public static void addStickers(Fragment fragment, List<StickerInfo> list, ArrayList items, int bannerEvery, String bannerUnit) {
        // A null black list keeps every sticker. Otherwise each sticker whose id is on the list is
        // dropped before the downloaded ones are removed.
        ArrayList<StickerInfo> stickers = new ArrayList<>();
        List<String> blackList = StickerStore.getInstance().readCachedList("black_list_sticker");
        for (StickerInfo sticker : list) {
            if (blackList == null || !blackList.contains(sticker.getId())) {
                stickers.add(sticker);
            }
        }
        StickerCache.removeDownloaded(stickers);
        // Counts only StickerInfo rows already in the list, so banner spacing carries on across
        // pages. For example, with 4 stickers shown, bannerEvery 6 and a page of 12, banners
        // follow the new stickers that bring the count to 6 and to 12.
        int shown = 0;
        for (Object item : items) {
            if (item instanceof StickerInfo) {
                shown++;
            }
        }
        // Falls back to SMART_BANNER when AdManager has no banner size set.
        AdSize bannerSize = AdManager.bannerSize == null ? AdSize.SMART_BANNER : AdManager.bannerSize;
        for (StickerInfo sticker : stickers) {
            items.add(sticker);
            shown++;
            // bannerEvery must be positive, because the modulo by 0 throws. With no activity, or
            // one that is finishing, that banner is skipped and the next comes at the following
            // multiple.
            if (shown % bannerEvery == 0 && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                AdView banner = new AdView(fragment.getActivity());
                banner.setAdSize(bannerSize);
                String adUnitId = AdManager.getInstance().getAdUnitId(bannerUnit);
                banner.setAdUnitId(adUnitId);
                banner.loadAd(AdManager.buildRequest(bannerSize, adUnitId));
                items.add(banner);
            }
        }
    }

    /**
     * Shows a page of stickers. Blocked and already-downloaded stickers are left out, a refresh
     * replaces the list, a banner follows every three rows, and the last page ends with the
     * Google Play row when a link is set.
     */
    public final void onStickersLoaded(List<StickerInfo> list, boolean refresh, boolean noMore) {
        if (refresh) {
            adapter.clearAds();
        }
        ArrayList items = adapter.items;
        // The size is taken after clearAds, so the range notified below covers only the rows this
        // page adds.
        int start = items.size();
        // Two stickers a row, so a banner after every sixth sticker.
        addStickers(this, list, items, 6, "sticker_list_banner");
        if (noMore && !TextUtils.isEmpty(AdConfig.getGooglePlayLink())) {
            items.add(new GooglePlayPlace());
        }
        // The count includes banners and the Google Play row as well as stickers.
        adapter.notifyItemRangeInserted(start, items.size() - start);
        loadingIcon.setVisibility(View.GONE);
        // Only a refreshed page ends the refresh: the cached first page comes before the refresh
        // that the page's first selection asked for, and must not cancel it.
        if (refresh) {
            refreshLayout.finishRefresh();
        }
        if (noMore) {
            // With no more data the footer stops offering load-more. Otherwise it is reset for the
            // next page.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * A failed or empty page ends the refresh or the load; paging of this title has been reset.
     */
    public final void onStickersError() {
        // Both the refresh and the load-more are ended, because either could be the one that
        // failed.
        loadingIcon.setVisibility(View.GONE);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMoreWithNoMoreData();
    }
}
