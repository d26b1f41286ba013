/*
 * Lists the users who follow an author or the users the author follows, chosen by the routed
 * isFollowing flag. Follower pages come from a Firestore query in pages of 20, resumed from the
 * session's lastSnapshot cursor. Followed users come from slicing the author's follow_author ids
 * into windows of 10 at the session's followOffset. Both paths feed one adapter and end the
 * refresh layout's load-more state. The load-more listener receives this activity. When nothing is
 * found, an empty message appears and suggested users are fetched through FollowEmptyListener.
 * finish resets both paging values on the UserSession singleton, which every screen shares.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.Query;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.animated.main.module.profile.view.widget.UserFollowListAdapter;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;
import java.util.List;

import session.FollowersListener;
import session.FollowingListener;
import session.UserSession;

import profile.FollowEmptyListener;
import profile.FollowLoadMoreListener;

@Route(path = "/module/user/follow")
public class ASFollowUserActivity extends BaseActivity implements View.OnClickListener, UserFollowListAdapter.FollowHost {

    @Autowired(name = "isFollowing")
    public boolean following;
    @Autowired(name = "author")
    public UserInfo author;

    public RecyclerView followList;
    public TextView emptyText;
    public TextView suggestText;
    public AVLoadingIndicatorView loadingView;
    public SmartRefreshLayout refreshLayout;

    /**
     * Built with this activity as its FollowHost before onCreate runs, so it exists before any
     * load adds users.
     */
    public UserFollowListAdapter followAdapter = new UserFollowListAdapter(this);
    /**
     * Cursor handed to fetchUsers for the suggested-users request. This class only reads it.
     */
    public DocumentSnapshot lastSnapshot = null;
    /**
     * Set once an empty message is shown, by either load path.
     */
    public boolean emptyShown;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the branch below, since following and author are only filled by the
        // injector.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_follow_user_layout);
        followList = findViewById(R.id.follow_user_rv);
        emptyText = findViewById(R.id.empty_tv);
        suggestText = findViewById(R.id.suggest_tv);
        refreshLayout = findViewById(R.id.refreshLayout);
        loadingView = findViewById(R.id.loading_av);

        refreshLayout.setOnLoadMoreListener(new FollowLoadMoreListener(this));

        findViewById(R.id.back_img).setOnClickListener(this);

        LinearLayoutManager layout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        followList.setLayoutManager(layout);
        followList.setAdapter(followAdapter);

        // The routed flag picks the single loader used for the first page.
        if (following) {
            loadFollowing();
        } else {
            loadFollowers();
        }
    }

    /**
     * Loads users whose follow_author array contains the author's id. Paging resumes from
     * session.lastSnapshot when one is set, and finish() clears it so the next screen starts at
     * the first page. A null author runs no query; an empty authorId runs none and hides the
     * spinner again.
     */
    public final void loadFollowers() {
        if (author == null) return;
        loadingView.setVisibility(View.VISIBLE);
        UserSession session = UserSession.getInstance();
        String authorId = author.getAuthorId();
        UserSession.FollowCallback callback = new UserSession.FollowCallback() {
            @Override
            public void onSuccess(List<UserInfo> list) {
                followAdapter.addUsers(list);
                loadingView.setVisibility(View.INVISIBLE);
                refreshLayout.finishLoadMore(true);

                // Checks the adapter's total after adding, so the empty state appears only when no
                // page has produced any follower, not when a later page comes back empty.
                if (followAdapter.items.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getText(R.string.no_follower));
                    suggestText.setVisibility(View.VISIBLE);
                    emptyShown = true;
                    UserSession.getInstance().fetchUsers(false, lastSnapshot,
                            new FollowEmptyListener(ASFollowUserActivity.this));
                }
            }

            @Override
            public void onFinish(List<UserInfo> list) {

            }
        };
        if (!TextUtils.isEmpty(authorId)) {
            Query users = session.firestore.collection("users");
            // Matches users whose follow_author array holds this author's id, sorted by
            // followed_count ascending. A stable order is what lets startAfter continue from the
            // saved snapshot.
            FieldPath followPath = FieldPath.of("follow_author");
            Query query = users.whereArrayContains(followPath, authorId)
                    .orderBy(FieldPath.of("followed_count"), Query.Direction.ASCENDING).limit(20L);
            DocumentSnapshot snapshot = session.lastSnapshot;
            (snapshot != null ? query.startAfter(snapshot) : query).get()
                    .addOnCompleteListener(new FollowersListener(session, callback));
        } else {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public final void loadFollowing() {
        // A null author or an empty follow list goes straight to the empty state and suggestions,
        // without showing the spinner or querying.
        if (author == null || author.getFollow_author() == null || author.getFollow_author().size() <= 0) {
            emptyText.setVisibility(View.VISIBLE);
            suggestText.setVisibility(View.VISIBLE);
            emptyText.setText(getText(R.string.not_following));
            emptyShown = true;
            UserSession.getInstance().fetchUsers(false, lastSnapshot,
                    new FollowEmptyListener(ASFollowUserActivity.this));
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        UserSession session = UserSession.getInstance();
        List<String> followAuthors = author.getFollow_author();
        // Only onFinish is used on this path. Every branch below ends in it, so the spinner is
        // always hidden again.
        UserSession.FollowCallback callback = new UserSession.FollowCallback() {
            @Override
            public void onSuccess(List<UserInfo> list) {

            }

            @Override
            public void onFinish(List<UserInfo> list) {
                followAdapter.addUsers(list);
                loadingView.setVisibility(View.INVISIBLE);
                refreshLayout.finishLoadMore(true);
            }
        };
        if (followAuthors != null && followAuthors.size() != 0) {
            // Slices the ids into a window of 10 from the offset. For 23 ids: offset 0 gives
            // indexes 0 to 9, offset 20 gives 20 to 22 because 30 is past the end, and offset 30
            // gives null, which ends with an empty result.
            int offset = session.followOffset;
            try {
                if (offset >= followAuthors.size()) {
                    followAuthors = null;
                } else {
                    int end = offset + 10;
                    if (end <= followAuthors.size()) {
                        followAuthors = followAuthors.subList(offset, end);
                    } else {
                        followAuthors = followAuthors.subList(offset, followAuthors.size());
                    }
                }
            } catch (Exception e) {
                // on a bad offset the whole list is used
            }
            if (followAuthors != null && !followAuthors.isEmpty()) {
                // Keeps each whereIn query to at most 10 ids, matching limit(10). A whole list
                // left by the catch above, such as 23 ids after a negative offset, yields an empty
                // result instead.
                if (followAuthors.size() > 10) {
                    callback.onFinish(new ArrayList<>());
                } else {
                    // Fetches the user documents whose authorId is in the current window.
                    session.firestore.collection("users").whereIn("authorId", followAuthors).limit(10L).get()
                            .addOnCompleteListener(new FollowingListener(session, callback));
                }
            } else {
                callback.onFinish(new ArrayList<>());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish so the next follow screen, which reads the same singleton,
        // starts at the first page.
        UserSession.getInstance().lastSnapshot = null;
        UserSession.getInstance().followOffset = 0;
    }
}
