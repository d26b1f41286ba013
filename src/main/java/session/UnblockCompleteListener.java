/*
 * Finishes an unblock after the server write. When the task succeeds, it removes authorId from the
 * cached current user's blocked list. It then posts an AddBlackEvent carrying that id on the
 * default EventBus. It reads the session at completion time, not when it was built.
 */
package session;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanvedor.space.animated.main.bean.AddBlackEvent;
import com.lanvedor.space.animated.main.bean.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Ends an unblock once the signed-in user's document no longer lists the author: the user's copy
 * drops the id too, and the AddBlackEvent has the profile screen show its buttons again.
 */
public final class UnblockCompleteListener implements OnCompleteListener<Void> {
    public final String authorId;
    public final UserSession.UnblockCallback callback;

    public UnblockCompleteListener(String authorId, UserSession.UnblockCallback callback) {
        this.authorId = authorId;
        this.callback = callback;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        UserInfo user = UserSession.getInstance().getCurrentUser();
        // A failed write, a signed-out session or a user with no blocked list changes nothing and
        // posts no event, so the profile screen keeps its current buttons.
        if (task.isSuccessful() && user != null && user.blocked != null) {
            user.blocked.remove(authorId);
            AddBlackEvent event = new AddBlackEvent();
            event.setAuthorId(authorId);
            EventBus.getDefault().post(event);
        }
    }
}
