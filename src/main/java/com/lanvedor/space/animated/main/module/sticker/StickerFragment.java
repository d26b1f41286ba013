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
import com.lanvedor.space.animated.main.data.StickerRepo;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerAdapter;
import com.lanvedor.space.packs.R;

import db.RefreshLayoutView;

import streams.CreatedStream;
import streams.ScheduledStream;

import java.util.ArrayList;
import java.util.Date;

import listeners.EventBus;
import listeners.ListenerHolder;
import listeners.Subscribe;

import com.lanvedor.space.animated.main.data.LoadCallback;

import adconfig.AdConfig;

import org.greenrobot.eventbus.ThreadMode;

import observers.EmojiListener;

import querying.DocumentQuery;

import router.RouteDispatcher;

import stickers.ObjectHolder;

import transforms.BufferStrategy;

import reactive.StreamSource;

import schedulers.TaskScheduler;
import schedulers.TaskSchedulers;

import callbacks.ResultCallback;

/**
 * Shows one title's stickers in a two-column grid. It stays registered on the event bus from
 * onCreate until onDestroy, so events can arrive while no view exists.
 */
public class StickerFragment extends Fragment implements StickerListener {

    public TitleInfo titleInfo;
    public RecyclerView recyclerView;
    public OnlineStickerAdapter adapter;
    public RefreshLayoutView refreshLayout;
    public ObjectHolder presenter;
    public TabLayout tabLayout;
    public boolean loaded = false;
    public boolean viewCreated = false;
    public boolean refreshPending = false;
    public boolean firstLoad = true;
    public boolean configUpdated = false;
    public final StickerTabSelectionListener tabSelectedListener = new StickerTabSelectionListener(this);

    /**
     * Both routes pass the sticker under the extra key "sticker". Only the target path depends on
     * whether ads are enabled.
     */
    public static void openStickerDetail(StickerInfo data) {
        if (AdConfig.getInstance().isAdEnabled()) {
            RouteDispatcher dispatcher = new RouteDispatcher(MainApplication.instance);
            dispatcher.path = "/module/sticker/reldetail";
            dispatcher.routeType = "type_activity";
            dispatcher.putExtra(data, "sticker");
            dispatcher.navigate();
            return;
        }
        RouteDispatcher dispatcher = new RouteDispatcher(MainApplication.instance);
        dispatcher.path = "/module/sticker/detail";
        dispatcher.routeType = "type_activity";
        dispatcher.putExtra(data, "sticker");
        dispatcher.navigate();
    }

    /**
     * This is a sticky subscription, so an event posted before registration is delivered as soon
     * as onCreate registers. An empty id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAddBlackList(AddBlackEvent event) {
        String id = event.stickerId;
        if (TextUtils.isEmpty(id)) return;
        ArrayList<?> items = adapter.items;
        if (items == null || items.isEmpty()) return;
        int index = -1;
        // Only the first StickerInfo with a matching id is removed. Other item types in the list
        // are skipped.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof StickerInfo && ((StickerInfo) item).getId().equals(id)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            items.remove(index);
            // The item is notified at the same index it was removed from, which keeps the
            // adapter's positions in step with its list.
            adapter.notifyItemRemoved(index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigUpdate(ConfigEvent event) {
        // presenter and titleInfo are only set in onViewCreated, so a config event before then
        // does nothing.
        if (!viewCreated) return;
        configUpdated = true;
        Boolean refresh = Boolean.TRUE;
        // A loadCount below 6 is reset to 0. At 6 or above it is left unchanged.
        if (AdConfig.getInstance().loadCount < 6) {
            AdConfig.getInstance().loadCount = 0;
        }
        StickerRepo.loadStickers(titleInfo, refresh, new LoadCallback(16, presenter, refresh));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    /**
     * The adapter is rebuilt in the next onViewCreated, so its ads are cleared here and loaded is
     * reset for the new view.
     */
    @Override
    public final void onDestroyView() {
        adapter.clearAds();
        loaded = false;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new ObjectHolder(5);
        presenter.owner = this;
        if (getArguments() != null) {
            TitleInfo titleInfo = new TitleInfo();
            titleInfo.setId(getArguments().getString("id_key"));
            titleInfo.setTitle(getArguments().getString("title_key"));
            titleInfo.setSubTags(getArguments().getStringArrayList("subtags_key"));
            titleInfo.setSubStickerSort(getArguments().getLong("sticker_sort_key"));
            this.titleInfo = titleInfo;
        }
        recyclerView = view.findViewById(R.id.rv_sticker_id);
        AVLoadingIndicatorView loadingIcon = view.findViewById(R.id.loading_sticker);

        tabLayout = view.findViewById(R.id.sticker_tag_container);

        // Tabs appear only when there is at least one sub-tag. The first tag is preselected and
        // stored as the selected tags, so the first query below filters on that tag alone.
        if (titleInfo != null && titleInfo.getSubTags() != null && titleInfo.getSubTags().size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            String firstTag = titleInfo.getSubTags().get(0);
            ArrayList<String> defaultTag = new ArrayList<>();
            defaultTag.add(firstTag);
            titleInfo.setSelectedTags(defaultTag);
            for (String tag : titleInfo.getSubTags()) {
                TabLayout.Tab tab = tabLayout.newTab();
                View customView = LayoutInflater.from(getActivity()).inflate(R.layout.tag_item_layout, null);
                ((TextView) customView.findViewById(R.id.tag_tv)).setText(tag);
                tab.setCustomView(customView);

                // Every tab whose text equals the first tag is highlighted and added as selected,
                // not only the first tab.
                boolean isSelected = firstTag.equals(tag);
                if (isSelected) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tag_tv)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_text));
                }
                tabLayout.addTab(tab, isSelected);

            }

            // The listener is attached after the tabs are added, so selecting the first tab during
            // setup does not reach it.
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // Two columns. The span of each item comes from the lookup.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        StickerSpanSizeLookup spanSizeLookup = new StickerSpanSizeLookup(this);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);

        adapter = new OnlineStickerAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout = (RefreshLayoutView) view.findViewById(R.id.refreshLayout);
        ((SmartRefreshLayout) refreshLayout).u(new ResultCallback(this, 2));
        ((SmartRefreshLayout) refreshLayout).b0 = new DelegateHandler(this, 3);

        // load the first page of stickers for this title
        ObjectHolder holder = presenter;
        TitleInfo info = titleInfo;
        if (info != null) {
            EmojiListener listener = new EmojiListener(holder, 5);
            String queryKey = StickerRepo.getQueryKey(info);
            // A content language below 1 falls back to 7. The same fallback is used wherever
            // contentLang is read.
            long contentLang = AdConfig.getInstance().getContentLang();
            if (contentLang < 1L) {
                contentLang = 7L;
            }
            DocumentQuery query;
            // The query key picks the source query, the sort field and the saved cursor. With no
            // saved cursor (0), a query starts from the beginning.
            if ("Hot".equals(queryKey)) {
                DocumentQuery base = StickerRepo.queryByCode(200).whereEquals(contentLang, "contentLang");
                long cursor = CacheStore.prefs.getLong("cur_hot_key", 0L);
                // Hot and Trending use their cursor only when it is above 200. The other keys use
                // it when it is above 0.
                if (cursor > 200L) {
                    query = base.orderBy(2, "dCount").startAfter(cursor);
                } else {
                    query = base.orderBy(2, "dCount");
                }
            } else if ("Daily".equals(queryKey)) {
                DocumentQuery base = StickerRepo.queryByCode(200).whereEquals(contentLang, "contentLang");
                long cursor = CacheStore.prefs.getLong("cur_daily_key", 0L);
                if (cursor > 0L) {
                    // The daily cursors are stored as epoch milliseconds and wrapped in a Date.
                    // The hot cursors are passed as plain numbers.
                    query = base.orderBy(2, "updateTime").startAfter(new Date(cursor));
                } else {
                    query = base.orderBy(2, "updateTime");
                }
            } else if ("AniHot".equals(queryKey)) {
                DocumentQuery base = StickerRepo.queryByCode(300).whereEquals(contentLang, "contentLang");
                long cursor = CacheStore.prefs.getLong("cur_animated_hot_key", 0L);
                if (cursor > 0L) {
                    query = base.orderBy(2, "dCount").startAfter(cursor);
                } else {
                    query = base.orderBy(2, "dCount");
                }
            } else if ("AniDaily".equals(queryKey)) {
                DocumentQuery base = StickerRepo.queryByCode(300).whereEquals(contentLang, "contentLang");
                long cursor = CacheStore.prefs.getLong("cur_animated_daily_key", 0L);
                if (cursor > 0L) {
                    query = base.orderBy(2, "updateTime").startAfter(new Date(cursor));
                } else {
                    query = base.orderBy(2, "updateTime");
                }
            } else if ("Trending".equals(queryKey)) {
                DocumentQuery base = StickerRepo.trendingQuery().whereEquals(contentLang, "contentLang");
                long cursor = CacheStore.prefs.getLong("cur_trending_key", 0L);
                if (cursor > 200L) {
                    query = base.orderBy(2, "dCount").startAfter(cursor);
                } else {
                    query = base.orderBy(2, "dCount");
                }
            } else if (info.getSubTags() != null && info.getSelectedTags() != null && info.getSelectedTags().size() > 0) {
                query = StickerRepo.queryByTags(info.getSelectedTags()).whereEquals(contentLang, "contentLang").orderBy(2, "updateTime");
            } else if (info.getSubTags() != null && info.getSubTags().size() > 0) {
                query = StickerRepo.queryByTags(info.getSubTags()).whereEquals(contentLang, "contentLang").orderBy(2, "updateTime");
            } else {
                query = null;
            }
            // Each page holds 12 documents and excludes debug ones. A null query stays null and is
            // still handed to the stream.
            DocumentQuery pageQuery = query == null ? null : query.whereEquals(Boolean.FALSE, "debug").limit(12L);
            StreamSource stream = new CreatedStream(new CallbackAdapter(pageQuery), 0).transform(new BufferStrategy());
            TaskScheduler scheduler = TaskSchedulers.defaultScheduler;
            if (scheduler == null) {
                throw new NullPointerException("scheduler == null");
            }
            new ScheduledStream(stream, scheduler).subscribe(new ListenerHolder(listener, 5));
        }

        // The flag is set only after the adapter and refresh layout exist. A refresh marked
        // pending before then is acted on here.
        viewCreated = true;
        if (refreshPending) {
            ((SmartRefreshLayout) refreshLayout).h();
        }
    }
}
