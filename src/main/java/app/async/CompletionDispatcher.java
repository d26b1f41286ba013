package app.async;

import android.net.Uri;

import common.ValueHolder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.storage.e;
import com.lanvedor.space.animated.main.data.CompleteListener;
import com.lanvedor.space.animated.main.data.PushTokenListener;
import com.lanvedor.space.animated.main.module.search.MySearchActivity;
import com.lanvedor.space.animated.main.module.search.widget.MySearchAdapter;

import coroutines.ResumableContinuation;

import events.ResultEmitter;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import remoteconfig.RemoteConfig;

import results.ResultFactory;

/**
 * One completion listener shared by several task sites. kind picks the branch and target holds
 * that branch's context object, so each kind must be created with the target type its branch casts
 * to.
 */
public final class CompletionDispatcher implements OnCompleteListener {
    public final int kind;
    public final Object target;

    public CompletionDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onComplete(Task task) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                e request = (e) obj;
                List result = (List) task.getResult();
                MySearchActivity activity = (MySearchActivity) request.c;
                // The adapter is cleared only when request.b is set. Otherwise new results are
                // appended to what is already shown.
                if (request.b) {
                    MySearchAdapter adapter = activity.resultAdapter;
                    adapter.items.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result != null && result.size() > 0) {
                    MySearchAdapter adapter = activity.resultAdapter;
                    adapter.items.addAll(result);
                    adapter.notifyDataSetChanged();
                }
                // A null or empty result leaves the list unchanged. The empty text is shown only
                // if the adapter ends up with no items, which includes the case where it was
                // cleared and nothing came back.
                activity.loadingView.setVisibility(4);
                activity.refreshLayout.k();
                if (activity.resultAdapter.items.size() == 0) {
                    activity.emptyText.setVisibility(0);
                }
                return;
            case 1:
                ValueHolder store = FirebaseInstanceId.j;
                ((CountDownLatch) obj).countDown();
                return;
            case 2:
                ResultEmitter emitter = (ResultEmitter) obj;
                if (task.isSuccessful()) {
                    emitter.emit((Uri) task.getResult());
                } else {
                    emitter.fail(new Error("upload failed"));
                }
                // complete() runs after both emit and fail, so the emitter is always closed.
                emitter.complete();
                return;
            case 3:
                ResultEmitter emitter2 = ((CompleteListener) obj).completer;
                // The task's outcome is ignored; this kind always emits false.
                emitter2.emit(Boolean.FALSE);
                emitter2.complete();
                return;
            case 4:
                // Only a successful task goes on to combine the fetched and activated tasks.
                // whenAllComplete waits for both whether or not they succeed.
                if (task.isSuccessful()) {
                    RemoteConfig remoteConfig = (RemoteConfig) obj;
                    Task fetchedTask = remoteConfig.fetchedConfigs.get();
                    Task activatedTask = remoteConfig.activatedConfigs.get();
                    Tasks.whenAllComplete(fetchedTask, activatedTask).continueWithTask(remoteConfig.executor, new androidx.transition.a_2(remoteConfig, fetchedTask, activatedTask, 1)).addOnCompleteListener(new PushTokenListener(6));
                    return;
                }
                return;
            default:
                ResumableContinuation continuation = (ResumableContinuation) obj;
                // The exception is checked first and cancellation second. getResult() is reached
                // only when the task neither failed nor was cancelled.
                Exception exception = task.getException();
                if (exception == null) {
                    if (task.isCanceled()) {
                        continuation.cancel((Throwable) null);
                        return;
                    } else {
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
