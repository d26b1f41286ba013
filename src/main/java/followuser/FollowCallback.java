/*
 * Completion handler for a follow or unfollow Task that refreshes one row of the follow list.
 */
package followuser;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanvedor.space.animated.main.module.profile.view.ASFollowUserActivity;

/**
 * Ends a follow or an unfollow tapped on a row of the follow screen: the row is bound again, which
 * shows the signed-in user's follow state and hides the spinner.
 */
public final class FollowCallback implements OnCompleteListener<Void> {
    public final ASFollowUserActivity activity;
    public final int position;

    public FollowCallback(ASFollowUserActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // Runs on success and failure alike. The position must still point at the same row when
        // the task ends.
        activity.followAdapter.notifyItemChanged(position);
    }
}
