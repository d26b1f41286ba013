/*
 * Handles the read of the user's document, whose query is started elsewhere. There are three
 * outcomes. A failed read reports an error and writes nothing. An existing document finishes
 * sign-in with the uid and leaves userInfo unused. A missing document is first written from
 * userInfo under the uid, then the user becomes session.currentUser and sign-in finishes.
 */
package profile;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.animated.main.module.profile.view.ASLoginActivity;
import com.lanvedor.space.packs.R;

import session.UserSession;
import toast.ToastHelper;

/**
 * Ends a sign-in once the user's document in "users" has been read: an existing user is signed in
 * as stored, a new one gets userInfo written as its document first.
 */
public final class LoginCallback implements OnCompleteListener<DocumentSnapshot> {
    public final ASLoginActivity activity;
    public final UserInfo userInfo;
    public final FirebaseUser user;

    public LoginCallback(ASLoginActivity activity, UserInfo userInfo, FirebaseUser user) {
        this.activity = activity;
        this.userInfo = userInfo;
        this.user = user;
    }

    @Override
    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
        // A failed read stops here, so a network error never creates a document.
        if (!task.isSuccessful()) {
            failed();
            return;
        }
        if (task.getResult().exists()) {
            // session.currentUser is not set on this path.
            ASLoginActivity.onLoginSuccess(activity, user.getUid());
            return;
        }
        UserSession session = UserSession.getInstance();
        // SetOptions.merge keeps any fields already in the document instead of replacing it; when
        // no document exists, it creates one.
        session.firestore.collection("users").document(user.getUid()).set(userInfo, SetOptions.merge())
                .addOnCompleteListener(written -> {
                    if (written.isSuccessful()) {
                        // Set before onLoginSuccess, so the session already holds the new user
                        // when sign-in completes.
                        session.currentUser = userInfo;
                        ASLoginActivity.onLoginSuccess(activity, user.getUid());
                    } else {
                        failed();
                    }
                });
    }

    private void failed() {
        // Used by both the read failure and the write failure.
        activity.loadingView.setVisibility(View.INVISIBLE);
        if (!activity.isFinishing()) {
            ToastHelper.makeText(activity, Toast.LENGTH_SHORT, activity.getString(R.string.net_error)).show();
        }
    }
}
