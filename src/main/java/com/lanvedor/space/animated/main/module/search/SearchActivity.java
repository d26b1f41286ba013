/*
 * Runs the sticker search screen: onCreate binds the views, sets up a three-column result grid and
 * a two-column history grid, restores up to three saved history words and preloads a banner ad.
 * startSearch hides the history list, shows the loading indicator and hands the trimmed query to
 * SearchApi with a PageRequest that holds this activity, so results come back through that request
 * object. The history field is the in-memory copy of the saved words. clearHistory and
 * removeHistory edit it, persist it through CacheStore and rebuild the history adapter, while
 * fillQuery puts a chosen word into the SearchView and submits it. openStickerDetail routes to the
 * sticker detail screen with the sticker attached as JSON.
 */
package com.lanvedor.space.animated.main.module.search;

import app.async.SearchApi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.util.CacheStore;

import helpers.KeyboardWatcher;

import app.util.TargetHolder;

import ads.cache.AdManager;

import searchui.HistoryCallback;

import com.google.android.gms.ads.AdSize;
import callbacks.PageRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.search.widget.SearchAdapter;
import com.lanvedor.space.animated.main.module.search.widget.SearchHistoryAdapter;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;
import java.util.List;

import router.RouteDispatcher;

import emoji.EmojiListener;

import searchpage.HistorySpanLookup;
import searchpage.QueryListener;
import searchpage.ResultSpanLookup;
import searchpage.SearchClickListener;

/**
 * Stickers search result activity.
 */
public class SearchActivity extends BaseActivity implements HistoryCallback {
    public SearchView searchView;
    public RecyclerView historyRecycler;
    public RecyclerView resultRecycler;
    public SearchAdapter resultAdapter;
    public SearchHistoryAdapter historyAdapter;
    public AVLoadingIndicatorView loadingView;
    public TextView emptyText;
    public FrameLayout adFl;
    public SmartRefreshLayout refreshLayout;
    public long timestamp;
    /**
     * In-memory history words, seeded in onCreate from CacheStore and written back after every
     * edit so the saved list matches what the history adapter shows.
     */
    public List<String> history = new ArrayList<>();


    /**
     * Static and given the activity explicitly, so code outside the class can start a search. The
     * history list is made INVISIBLE rather than GONE, and the refresh layout holding the results
     * is shown before the request is sent. timeStamp and isMoreOp are passed through to the
     * request unchanged.
     */
    public static void startSearch(SearchActivity searchActivity, String query, long timeStamp, boolean isMoreOp) {
        searchActivity.loadingView.setVisibility(View.VISIBLE);
        searchActivity.emptyText.setVisibility(View.GONE);
        searchActivity.historyRecycler.setVisibility(View.INVISIBLE);
        searchActivity.refreshLayout.setVisibility(View.VISIBLE);
        // Trimming is skipped for null or empty queries, so those reach SearchApi as given; for
        // example "  cat " becomes "cat".
        if (!TextUtils.isEmpty(query)) {
            query = query.trim();
        }

        SearchApi.getInstance().search(query, timeStamp, true, new PageRequest(10, searchActivity, isMoreOp));
    }

    /**
     * open s detail
     */
    public static void openStickerDetail(StickerInfo stickerInfo) {
        RouteDispatcher dispatcher = new RouteDispatcher(MainApplication.instance);
        dispatcher.path = "/module/sticker/detail";
        dispatcher.targetType = "type_activity";
        // The sticker is stored as JSON under "sticker", and both boolean extras go into the same
        // extras bundle before defaultFragment() runs, so they travel with that navigation.
        dispatcher.putJsonExtra(stickerInfo, "sticker");
        ((Bundle) dispatcher.extras).putBoolean("fromS", true);
        ((Bundle) dispatcher.extras).putBoolean("shouldUp", true);
        dispatcher.defaultFragment();
    }

    /**
     * Flag given to the back button's SearchClickListener; the action button gets 1, which lets
     * one listener class tell the two buttons apart.
     */
    public static final int DEFAULT_FLAG = 0;

    /***
     * clear all histories
     */
    @Override
    public final void clearHistory() {
        // Saving the cleared list overwrites the stored history with an empty one. The adapter is
        // then rebuilt, and it can still show trending words.
        history.clear();
        CacheStore.saveSearchHistory(history);
        historyAdapter.setHistoryData(MySearchActivity.toSuggestList(history));
    }

    @Override
    public final void removeHistory(String word) {
        // A word not in the list is ignored, so nothing is saved or redrawn. List.remove(Object)
        // drops only the first match, so a duplicated word needs one call per copy.
        if (history.contains(word)) {
            history.remove(word);
            CacheStore.saveSearchHistory(history);
            historyAdapter.setHistoryData(MySearchActivity.toSuggestList(history));
        }
    }

    /***
     * fill search query
     */
    @Override
    public final void fillQuery(final String query) {
        // Passing true submits the query, so the QueryListener set in onCreate receives it as if
        // the user had typed and submitted it.
        searchView.setQuery(query, true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        initStatusBar();
        searchView = findViewById(R.id.search_view);
        historyRecycler = findViewById(R.id.search_history);
        resultRecycler = findViewById(R.id.search_result_rv);
        loadingView = findViewById(R.id.loading_sticker);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyText = findViewById(R.id.result_empty_tv);
        adFl = findViewById(R.id.search_ad_container);
        resultAdapter = new SearchAdapter();
        resultAdapter.items = new ArrayList<>();
        resultAdapter.activity = this;
        historyAdapter = new SearchHistoryAdapter(this);
        resultRecycler.setAdapter(resultAdapter);

        // Three columns for results; ResultSpanLookup decides how many of them each cell takes.
        GridLayoutManager resultLayoutManager = new GridLayoutManager(this, 3);
        resultLayoutManager.setSpanSizeLookup(new ResultSpanLookup(this));
        resultRecycler.setLayoutManager(resultLayoutManager);

        GridLayoutManager historyGridManager = new GridLayoutManager(this, 2);
        historyGridManager.setSpanSizeLookup(new HistorySpanLookup(this));
        historyRecycler.setLayoutManager(historyGridManager);
        historyRecycler.setAdapter(historyAdapter);
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
        refreshLayout.setOnLoadMoreListener(new TargetHolder(this));
        // Only load-more is enabled: reaching the end of the list calls TargetHolder to fetch
        // further pages, while pull-to-refresh is turned off.
        refreshLayout.setEnableRefresh(false);
        findViewById(R.id.back_img).setOnClickListener(new SearchClickListener(this, DEFAULT_FLAG));
        findViewById(R.id.action_btn).setOnClickListener(new SearchClickListener(this, 1));
        searchView.setOnQueryTextListener(new QueryListener(this));
        KeyboardWatcher.attach(this).callback = new EmojiListener(this, 18);
        List<String> historyList = CacheStore.getSearchHistory();
        if (historyList != null) {
            // At most the first three saved words are kept; for example five saved words yield a
            // history of the first three, and this trimmed list is what later saves write back.
            if (historyList.size() >= 3) history.addAll(historyList.subList(0, 3));
            else history.addAll(historyList);
            historyAdapter.setHistoryData(MySearchActivity.toSuggestList(history));
        }
        // A banner for the "sticker_detail_banner" unit is loaded only when AdManager has none
        // cached under that id. If no banner size has been set, SMART_BANNER is used instead.
        final String adId = AdManager.getInstance().getAdUnitId("sticker_detail_banner");
        if (!AdManager.getInstance().bannerCache.containsKey(adId)) {
            AdSize adSize = AdManager.bannerSize;
            if (adSize == null) adSize = AdSize.SMART_BANNER;
            AdManager.getInstance().loadBanner(adId, MainApplication.instance, adSize);
        }
    }
}
