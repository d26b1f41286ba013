/*
 * Handles the name write from the edit screen. The loading indicator is hidden first in both
 * outcomes. Success posts to the default EventBus and then finishes the screen. Failure shows a
 * network error toast.
 */
package profile;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanvedor.space.animated.main.bean.LoginEvent;
import com.lanvedor.space.animated.main.module.profile.view.ProfileEditActivity;
import com.lanvedor.space.packs.R;

import org.greenrobot.eventbus.EventBus;

import toast.ToastHelper;

/**
 * Ends a save of the profile's new name: once written, the LoginEvent has the screens showing the
 * user reload it and the edit screen closes; a failed write is told and the screen stays open.
 */
public final class ProfileSaveCallback implements OnCompleteListener<Void> {
    public final ProfileEditActivity activity;

    public ProfileSaveCallback(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        activity.loadingIndicator.setVisibility(View.GONE);
        if (task.isSuccessful()) {
            // Posted before finish, while the activity is still alive.
            EventBus.getDefault().post(new LoginEvent());
            activity.finish();
        } else {
            // The screen keeps its entered values, so the save can be tried again.
            ToastHelper.makeText(activity, Toast.LENGTH_SHORT, activity.getString(R.string.net_error)).show();
        }
    }
}
