// Roles moved unchanged out of src/main/java/app/async/CompletionDispatcher.java: Firebase Instance ID's latch,
// Firebase Remote Config's fetch-and-activate and kotlinx-coroutines' Task await. Never built.
package app.async;

import common.ValueHolder;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvedor.space.animated.main.data.PushTokenListener;
import coroutines.ResumableContinuation;

import java.util.concurrent.CountDownLatch;

import remoteconfig.RemoteConfig;

import results.ResultFactory;

/**
 * One completion listener shared by several task sites. kind picks the branch and target holds
 * that branch's context object, so each kind must be created with the target type its branch casts
 * to.
 */
public final class CompletionDispatcher implements OnCompleteListener {
    /**
     * target is read once and interpreted by kind: kind 1 expects a CountDownLatch, kind 4 a
     * RemoteConfig, and every other kind a ResumableContinuation.
     */
    @Override
    public final void onComplete(Task task) {
        Object obj = this.target;
        switch (this.kind) {
            // The latch is counted down on every completion, whether the task succeeded, failed or
            // was cancelled. Each completion lowers the count by exactly one.
            case 1:
                ValueHolder store = FirebaseInstanceId.j;
                ((CountDownLatch) obj).countDown();
                return;
            case 4:
                // Only a successful task goes on to combine the fetched and activated tasks.
                // whenAllComplete waits for both whether or not they succeed.
                if (task.isSuccessful()) {
                    // Both configs are read through their fields' get() at this moment, only after
                    // the triggering task has succeeded.
                    RemoteConfig remoteConfig = (RemoteConfig) obj;
                    Task fetchedTask = remoteConfig.fetchedConfigs.get();
                    Task activatedTask = remoteConfig.activatedConfigs.get();
                    // The combined task continues on remoteConfig.executor, and its completion
                    // goes to a PushTokenListener built with 6. This method returns without
                    // waiting for either step.
                    Tasks.whenAllComplete(fetchedTask, activatedTask).continueWithTask(remoteConfig.executor, new androidx.transition.a_2(remoteConfig, fetchedTask, activatedTask, 1)).addOnCompleteListener(new PushTokenListener(6));
                    return;
                }
                // A failed or cancelled task ends here with no further work.
                return;
            default:
                ResumableContinuation continuation = (ResumableContinuation) obj;
                // The exception is checked first and cancellation second. getResult() is reached
                // only when the task neither failed nor was cancelled.
                Exception exception = task.getException();
                if (exception == null) {
                    if (task.isCanceled()) {
                        // The cancellation is passed with a null cause.
                        continuation.cancel((Throwable) null);
                        return;
                    } else {
                        // A success hands over the raw result, while the failure branch first
                        // wraps the exception with ResultFactory.createFailure before resuming.
                        continuation.resumeWith(task.getResult());
                        return;
                    }
                } else {
                    continuation.resumeWith(ResultFactory.createFailure(exception));
                    return;
                }
        }
    }
}
