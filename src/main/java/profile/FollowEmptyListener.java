/*
 * Handles the query that FollowLoadMoreListener starts through UserSession.fetchUsers while the
 * empty state is shown. Every outcome hides the loading view and ends the load-more footer with
 * the task's success flag. On success each document is mapped to a UserInfo and appended through
 * addUsers. activity.lastSnapshot is then moved forward as the paging cursor.
 */
package profile;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.animated.main.module.profile.view.ASFollowUserActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a page of suggested users on the follow screen when its list is empty; the page's last
 * user is where the next page starts.
 */
public final class FollowEmptyListener implements OnCompleteListener<QuerySnapshot> {
    public final ASFollowUserActivity activity;

    public FollowEmptyListener(ASFollowUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        activity.loadingView.setVisibility(View.INVISIBLE);
        activity.refreshLayout.finishLoadMore(task.isSuccessful());
        if (task.isSuccessful()) {
            List<DocumentSnapshot> documents = task.getResult().getDocuments();
            List<UserInfo> users = new ArrayList<>();
            for (DocumentSnapshot document : documents) {
                users.add(document.toObject(UserInfo.class));
            }
            // An empty page keeps the old cursor, and addUsers still receives an empty list.
            if (!documents.isEmpty()) {
                activity.lastSnapshot = documents.get(documents.size() - 1);
            }
            activity.followAdapter.addUsers(users);
        }
    }
}
