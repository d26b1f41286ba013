/*
 * Runs each time the follow screen's list asks for more. emptyShown is checked before following,
 * so once suggestions are shown they keep paging even on a following list. Only the suggestions
 * branch passes activity.lastSnapshot as its cursor; the other two branches use the activity's own
 * loaders.
 */
package profile;

import androidx.annotation.NonNull;

import com.lanvedor.space.animated.main.module.profile.view.ASFollowUserActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import session.UserSession;

/**
 * Loads the next page of the follow screen's list: more suggested users once the empty state
 * shows them, else the next followers or followed users.
 */
public final class FollowLoadMoreListener implements OnLoadMoreListener {
    public final ASFollowUserActivity activity;

    public FollowLoadMoreListener(ASFollowUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (activity.emptyShown) {
            // A new FollowEmptyListener is made per page; it moves lastSnapshot forward for the
            // next call.
            UserSession.getInstance().fetchUsers(false, activity.lastSnapshot, new FollowEmptyListener(activity));
        } else if (activity.following) {
            activity.loadFollowing();
        } else {
            activity.loadFollowers();
        }
    }
}
