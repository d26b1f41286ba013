/*
 * One instance serves two steps of an avatar upload. First it is the RxJava observer that receives
 * the uploaded URL; then it is the Task listener for the profile write that it starts with itself.
 * The URL is kept in activity.iconUri between the two steps. Both failures go through failed.
 */
package profile;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanvedor.space.animated.main.module.profile.view.ProfileEditActivity;
import com.lanvedor.space.packs.R;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import session.UserSession;
import toast.ToastHelper;

/**
 * Takes the uploaded avatar's URL into the user's document as photo_url; the edit screen's copy of
 * the user follows once it is written.
 */
public final class AvatarUploadCallback extends DisposableSingleObserver<String> implements OnCompleteListener<Void> {
    public final ProfileEditActivity activity;
    public final String authorId;

    public AvatarUploadCallback(ProfileEditActivity activity, String authorId) {
        this.activity = activity;
        this.authorId = authorId;
    }

    @Override
    public void onSuccess(@NonNull String url) {
        // Set before the write starts, because onComplete reads it back. It stays set even if the
        // write fails.
        activity.iconUri = Uri.parse(url);
        // Only the photo URL is passed; the other two values are null.
        UserSession.getInstance().updateProfile(authorId, url, null, null, this);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        failed();
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            // Copies the new URL into the screen's user only after the write succeeded.
            activity.userInfo.photo_url = activity.iconUri.toString();
        } else {
            failed();
        }
    }

    private void failed() {
        // The indicator is hidden even when the screen is finishing; the toast is shown only when
        // it is not.
        activity.loadingIndicator.setVisibility(View.GONE);
        if (!activity.isFinishing()) {
            ToastHelper.makeText(activity, Toast.LENGTH_SHORT, activity.getString(R.string.net_error)).show();
        }
    }
}
