package com.lanvedor.space.animated.main.module.profile.view;

import app.delegates.DelegateHandler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileStickerAdapter;
import com.lanvedor.space.packs.R;

import app.profile.ui.StickerSelectCallback;

import router.RouteDispatcher;

import analytics.Analytics;

/**
 * Grid of liked stickers, three per row, inside a pull-to-refresh layout.
 */
public class LikeStickerFragment extends Fragment implements StickerSelectCallback {

    public RecyclerView recyclerView;

    public SmartRefreshLayout refreshLayout;

    /**
     * The user whose likes the page shows, set by the profile once it has loaded the user.
     */
    public UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like_sticker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.likes_rv);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        AVLoadingIndicatorView loadingView = view.findViewById(R.id.loading_av);
        refreshLayout.setEnableRefresh(false);
        // Loading more is offered even while the grid does not fill the page.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        // Load-more callbacks go to a DelegateHandler bound to this fragment.
        refreshLayout.setOnLoadMoreListener(new DelegateHandler(this, 19));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is not kept in a field. Later code must reach it through
        // recyclerView.getAdapter().
        ProfileStickerAdapter adapter = new ProfileStickerAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the page afresh for userInfo: what the grid showed before is cleared, and loading more
     * starts again. Before the page's view exists there is nothing shown yet.
     */
    public void refresh() {
        if (recyclerView == null) {
            return;
        }
        ProfileStickerAdapter adapter = (ProfileStickerAdapter) recyclerView.getAdapter();
        adapter.stickers.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.resetNoMoreData();
    }

    /**
     * This uses the same route as CreateStickerFragment. The event name tells the likes list apart
     * from the profile list.
     */
    @Override
    public void onStickerSelected(StickerInfo info) {
        RouteDispatcher dispatcher = new RouteDispatcher(MainApplication.instance);
        dispatcher.path = "/module/sticker/detail";
        dispatcher.targetType = "type_activity";
        dispatcher.putJsonExtra(info, "sticker");
        dispatcher.defaultFragment();
        Analytics.logEvent("event_click_sticker_from_likes");
    }
}
