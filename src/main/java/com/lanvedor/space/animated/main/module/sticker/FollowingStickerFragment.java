/*
 * Fills a two-column grid with either a paged list of users or stickers posted by the authors the
 * signed-in user follows. Which one is decided once in onCreate: with no sign-in or an empty
 * follow list, it loads users; otherwise it loads stickers. Users are paged by a cursor kept in
 * this fragment. Stickers are queried from Firestore ten followed authors at a time, with the
 * query cursor and author offset kept in StickerCache. The refresh and load-more listeners receive
 * this fragment, and every result is appended straight into the adapter's shared items list. Both
 * success and failure callbacks stop the refresh container's indicators.
 */
package com.lanvedor.space.animated.main.module.sticker;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.animated.main.module.sticker.widget.FollowingAdapter;
import com.lanvedor.space.packs.R;

import stickerdata.BlackListManager;
import stickerdata.StickerCache;
import stickerdata.StickerLoadCallback;
import stickerdata.StickerQueryFailureListener;
import stickerdata.StickerQuerySuccessListener;

import refresh.RefreshContainer;

import paging.PageCursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import account.UserLoadCallback;
import account.UserSession;

import following.FollowingLoadMoreListener;
import following.FollowingRefreshListener;

public class FollowingStickerFragment extends Fragment implements FollowingAdapter.FollowingHost {

    public TextView emptyTipView;
    public RecyclerView recyclerView;
    public FollowingAdapter adapter;
    public AVLoadingIndicatorView loadingView;
    public RefreshContainer refreshLayout;

    public boolean isLoading = false;

    /**
     * Set in onCreate, before onViewCreated passes it to the first load; true selects the user
     * list and false the sticker feed.
     */
    public boolean noFollowingUsers;
    /**
     * Null before the first page; each successful user page replaces it, and the next
     * loadFollowingUsers call continues from it.
     */
    public PageCursor lastUserCursor = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_following_sticker_layout, container,
                false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, which reads this flag for the first load.
        noFollowingUsers = isFollowListEmpty();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("FollowingFragment", "onDestroyView");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyTipView = view.findViewById(R.id.empty_tip);
        recyclerView = view.findViewById(R.id.following_rv);
        // The adapter gets this fragment as its host; the adapter's click handlers cast the host
        // back to FollowingStickerFragment.
        adapter = new FollowingAdapter(this);
        loadingView = view.findViewById(R.id.loading_av);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshLayout = (RefreshContainer) view.findViewById(R.id.refreshLayout);
        // Both listeners are handed the fragment so they can call back into loadFollowingData.
        refreshLayout.setRefreshListener(new FollowingRefreshListener(this));
        refreshLayout.setLoadMoreListener(new FollowingLoadMoreListener(this));

        // First load is a refresh, so in sticker mode any saved "Following" cursor and offset are
        // reset.
        loadFollowingData(noFollowingUsers, true);
    }

    /**
     * showUers selects the user list over the sticker feed; reFresh only resets paging state on
     * the sticker path. The loading view is shown here, and every callback branch hides it again.
     */
    public final void loadFollowingData(boolean showUers, final boolean reFresh) {
        loadingView.setVisibility(View.VISIBLE);
        if(showUers){
            UserSession.getInstance().loadFollowingUsers(reFresh, lastUserCursor, new UserLoadCallback() {
                @Override
                public void onUsersLoaded(List<UserInfo> userInfoList, boolean hasMore, PageCursor lastCursor) {
                    loadingView.setVisibility(View.INVISIBLE);
                    // Pages are appended to the existing items, never replacing them.
                    adapter.items.addAll(userInfoList);
                    adapter.notifyDataSetChanged();
                    refreshLayout.stopLoadingMore();
                    refreshLayout.stopRefreshing();
                    if(!hasMore){
                        refreshLayout.markNoMoreData();
                    }
                    // Saved after the page is shown so the next load-more request continues after
                    // it.
                    lastUserCursor = lastCursor;
                }

                @Override
                public void onUsersLoadFailed() {
                    loadingView.setVisibility(View.INVISIBLE);
                    refreshLayout.stopLoadingMore();
                    refreshLayout.stopRefreshing();
                }
            });
        } else {
            UserInfo user = UserSession.getInstance().getCurrentUser();
            StickerLoadCallback stickerLoadCallback = new StickerLoadCallback(){
                @Override
                public void onStickersLoaded(List<StickerInfo> _stickerList, Boolean isLastPage) {
                    List<StickerInfo> stickerList = _stickerList;
                    // Drops blacklisted stickers through the iterator, which lets items be removed
                    // in place without ConcurrentModificationException while looping.
                    Iterator it = stickerList.iterator();
                    List mBlackList = BlackListManager.getInstance().getStringList("black_list_sticker");
                    while(it.hasNext()){
                        String key = ((StickerInfo)it.next()).getId();
                        if(mBlackList.contains(key)){
                            it.remove();
                        }
                    }
                    // The empty tip is only hidden here, once a page has at least one sticker left
                    // after filtering; an empty page leaves it as it was.
                    if (stickerList.size() > 0) {
                        emptyTipView.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.INVISIBLE);
                    adapter.items.addAll(stickerList);
                    adapter.notifyDataSetChanged();
                    // The last page marks no more data; otherwise only the load-more indicator
                    // stops, so further pages can be requested.
                    if(isLastPage) {
                        refreshLayout.markNoMoreData();
                    } else {
                        refreshLayout.stopLoadingMore();
                    }
                    refreshLayout.stopRefreshing();
                }

                @Override
                public void onStickersLoadFailed() {
                    loadingView.setVisibility(View.INVISIBLE);
                    refreshLayout.stopRefreshing();
                    refreshLayout.stopLoadingMore();
                }

            };
            if(user != null && user.getFollow_author() != null){
                // A refresh drops the saved "Following" cursor and resets the offset, so the query
                // restarts from the first followed author.
                if(reFresh) {
                    StickerCache.cursors.remove("Following");
                    StickerCache.followingOffset = 0;
                }
                // Followed authors are queried ten at a time, starting at the saved offset
                List followAuthors = user.getFollow_author();
                int offset = StickerCache.followingOffset;
                try {
                    // With 23 followed authors: offset 10 gives end 20, so authors 10 to 19;
                    // offset 20 gives end 30, which is not below 23, so authors 20 to 22; offset
                    // 23 or more leaves no authors.
                    if (offset >= followAuthors.size()) {
                        followAuthors = null;
                    } else {
                        int end = offset + 10;
                        if (end < followAuthors.size()) {
                            followAuthors = followAuthors.subList(offset, end);
                        } else {
                            followAuthors = followAuthors.subList(offset, followAuthors.size());
                        }
                    }
                } catch (Exception e) {}
                if (followAuthors != null && !followAuthors.isEmpty()) {
                    // Builds a query on the "stickeres" collection restricted to this author
                    // slice; when an earlier page stored a "Following" cursor, the query continues
                    // from it. Results reach stickerLoadCallback through the success and failure
                    // listener objects.
                    com.google.firebase.firestore.f_2 query = FirebaseFirestore.b().a("stickeres")
                            .m("authorId", followAuthors).d("dCount", 2);
                    (StickerCache.cursors.get("Following") != null ? query.g(StickerCache.cursors.get("Following")) : query)
                            .b(12L).a(1)
                            .addOnSuccessListener(new StickerQuerySuccessListener(stickerLoadCallback))
                            .addOnFailureListener(new StickerQueryFailureListener(stickerLoadCallback));
                } else {
                    // An empty author slice is reported as an empty last page, so the loading view
                    // hides and the container shows no more data without a network call.
                    stickerLoadCallback.onStickersLoaded(new ArrayList<>(), Boolean.TRUE);
                }
            } else {
                // With the user not loaded yet, the load ends as a failed one, so the spinners stop.
                stickerLoadCallback.onStickersLoadFailed();
            }
        }
    }

    /**
     * Returns true when signed out or when the signed-in user's follow list is null or empty.
     */
    public final boolean isFollowListEmpty() {
        UserInfo userInfo = UserSession.getInstance().getCurrentUser();
        if(!UserSession.getInstance().isLoggedIn()){
            return true;
        } else {
            if(userInfo != null){
                return userInfo.getFollow_author() == null || userInfo.getFollow_author().size() == 0;
            } else {
                // A signed-in session whose user object has not loaded yet counts as not empty,
                // sending the fragment to the sticker path, where the null user ends the load as
                // failed.
                return false;
            }
        }
    }
}
