/*
 * Handles one slice of the followed users and reports it through callback.onFinish. The offset in
 * session.followOffset moves by a fixed 10 on every successful query, however many documents came
 * back.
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
 * One slice of the users an author follows (up to 10 ids a query): the users go to the callback,
 * and the next slice starts 10 ids further on. A failed query gives an empty slice and keeps the
 * offset, so the same slice is asked for again.
 */
public final class FollowingListener implements OnCompleteListener<QuerySnapshot> {
    public final UserSession session;
    public final UserSession.FollowCallback callback;

    public FollowingListener(UserSession session, UserSession.FollowCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        List<UserInfo> users = new ArrayList<>();
        if (task.isSuccessful()) {
            for (DocumentSnapshot document : task.getResult().getDocuments()) {
                users.add(document.toObject(UserInfo.class));
            }
            // From offset 0, a successful slice of 7 users moves the offset to 10, the same as a
            // slice of 10 would.
            session.followOffset += 10;
        }
        // Called on every path, with an empty list after a failure.
        callback.onFinish(users);
    }
}
