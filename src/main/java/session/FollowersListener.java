/*
 * Handles one followers query. callback.onSuccess is always called, with an empty list when the
 * query failed, so the caller sees the same result for a failure and for an empty page. The paging
 * cursor is kept in session.lastSnapshot for the next query.
 */
package session;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lanvedor.space.animated.main.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an author's followers: the users go to the callback, and the page's last user is
 * where the next page starts. A failed query gives an empty page.
 */
public final class FollowersListener implements OnCompleteListener<QuerySnapshot> {
    public final UserSession session;
    public final UserSession.FollowCallback callback;

    public FollowersListener(UserSession session, UserSession.FollowCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        List<UserInfo> users = new ArrayList<>();
        if (task.isSuccessful()) {
            List<DocumentSnapshot> documents = task.getResult().getDocuments();
            for (DocumentSnapshot document : documents) {
                users.add(document.toObject(UserInfo.class));
            }
            // A page of documents d1..d5 leaves d5 as the cursor. An empty page, or a failed one,
            // keeps the earlier cursor.
            if (!documents.isEmpty()) {
                session.lastSnapshot = documents.get(documents.size() - 1);
            }
        }
        // Called on every path, and only once.
        callback.onSuccess(users);
    }
}
