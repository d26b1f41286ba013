/*
 * Handles the write started by the profile's follow button. The progress view is hidden in both
 * outcomes. Success only reloads through loadUserInfo and changes no count locally. Failure only
 * restores the button's follow label.
 */
package profile;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanvedor.space.animated.main.module.profile.view.ASProfileActivity;
import com.lanvedor.space.packs.R;

/**
 * Ends the follow tapped on a profile: once written, the profile is read again, which brings the
 * new follower count and shows the button as following; a failed follow gives the button its
 * label back.
 */
public final class ProfileFollowCallback implements OnCompleteListener<Void> {
    public final ASProfileActivity activity;

    public ProfileFollowCallback(ASProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        activity.followProgress.setVisibility(View.GONE);
        if (task.isSuccessful()) {
            // The follower count and button state shown afterwards come from this reload, not from
            // the task.
            activity.loadUserInfo();
        } else {
            activity.followBtn.setText(R.string.follow);
        }
    }
}
