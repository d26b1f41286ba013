/*
 * Lists the sticker packs of one title in a vertical list, with pull-to-refresh and load-more.
 * onViewCreated reads the title from the arguments, wires the views and calls loadPacks(false).
 * loadPacks pages through Firestore using a DocumentSnapshot cursor kept per title in
 * StickerCache.cursorCache. A refresh drops that cursor, so the first page is fetched again.
 * Results go to StickerLoadSuccessListener or FailureCallback through a PageRequest around
 * pageLoader.
 */
package com.lanvedor.space.animated.main.module.sticker;

import app.util.TargetHolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.handlers.CallbackAdapter;
import app.sticker.ui.PackListener;
import app.sticker.util.CacheStore;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import callbacks.PageRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.bean.TitleInfo;
import com.lanvedor.space.animated.main.data.FailureCallback;
import com.lanvedor.space.animated.main.data.StickerLoadSuccessListener;
import com.lanvedor.space.animated.main.data.StickerCache;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerPackAdapter;
import com.lanvedor.space.animated.main.module.sticker.widget.StickerPackLineSpaceDecoration;
import com.lanvedor.space.packs.R;

import listeners.ListenerHolder;

import config.AdConfig;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StickerPackFragment extends Fragment implements PackListener {

    public TitleInfo titleInfo;
    /**
     * Created before the first loadPacks call, which wraps it in each PageRequest, with this
     * fragment as its target.
     */
    public TargetHolder pageLoader;
    public RecyclerView recyclerView;
    public AVLoadingIndicatorView loadingView;
    public OnlineStickerPackAdapter adapter;
    public SmartRefreshLayout refreshLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_pack_list_layout, container, false);
    }

    @Override
    public final void onDestroyView() {
        adapter.clearAds();
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            TitleInfo titleInfo = new TitleInfo();
            titleInfo.setId(getArguments().getString("id_key"));
            titleInfo.setTitle(getArguments().getString("title_key"));
            titleInfo.setSubTags(getArguments().getStringArrayList("subtags_key"));
            this.titleInfo = titleInfo;
        }

        recyclerView = view.findViewById(R.id.rv_sticker_pack_id);
        loadingView = view.findViewById(R.id.loading_av);

        adapter = new OnlineStickerPackAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshPackLayout);
        // The SmartRefreshLayout footer stays right after the last item once no more data is left.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);

        StickerPackLineSpaceDecoration decoration = new StickerPackLineSpaceDecoration();
        decoration.space = 20;
        recyclerView.addItemDecoration(decoration);

        refreshLayout.setOnLoadMoreListener(new ListenerHolder(this, 3));
        refreshLayout.setOnRefreshListener(new CallbackAdapter(this));

        pageLoader = new TargetHolder();
        pageLoader.target = this;
        // The first page is loaded without refresh, so any cursor already cached for this title is
        // reused.
        loadPacks(false);
    }

    public final void loadPacks(boolean refresh) {
        PageRequest callback = new PageRequest(1, pageLoader, refresh);
        // titleInfo is set only when arguments exist, so calling this without arguments throws
        // here.
        String title = titleInfo.getTitle();
        HashMap snapshots = StickerCache.cursorCache;
        if (refresh) {
            // Dropping the cached snapshot makes the query below start again from the first page.
            snapshots.remove(title);
        }
        DocumentSnapshot lastRecord = (DocumentSnapshot) snapshots.get(title);
        long contentLang = AdConfig.getInstance().getContentLang();
        if (contentLang < 1L) {
            contentLang = 7L;
        }
        Query query;
        // Only "For you" has a query: packs with code 700 or 600 in the content language, newest
        // updateTime first. Any other title returns without a request.
        if ("For you".equals(title)) {
            Query packs = FirebaseFirestore.getInstance().collection("packs");
            List<Integer> codes = Arrays.asList(700, 600);
            FieldPath codeField = FieldPath.of("code");
            Query base = packs.whereIn(codeField, codes).whereEqualTo("contentLang", contentLang);
            // With no cached snapshot, a stored last_pack_daily_key in milliseconds, such as any
            // positive value, starts the page after that time. A value of 0 starts from the newest
            // pack.
            if (lastRecord == null) {
                long lastDaily = CacheStore.prefs.getLong("last_pack_daily_key", 0L);
                if (lastDaily > 0L) {
                    query = base.orderBy("updateTime", Query.Direction.DESCENDING).startAfter(new Date(lastDaily));
                } else {
                    query = base.orderBy("updateTime", Query.Direction.DESCENDING);
                }
            } else {
                query = base.orderBy("updateTime", Query.Direction.DESCENDING).startAfter(lastRecord);
            }
        } else {
            query = null;
        }
        if (query == null) {
            return;
        }
        // Each page is limited to 12 packs whose debug flag is false. Both outcomes go through the
        // same PageRequest, so it always learns whether this was a refresh.
        query.whereEqualTo("debug", Boolean.FALSE).limit(12L).get()
                .addOnSuccessListener(new StickerLoadSuccessListener(title, callback, 1))
                .addOnFailureListener(new FailureCallback(callback, 5));
    }
}
