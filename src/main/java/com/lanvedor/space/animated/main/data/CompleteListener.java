/*
 * Turns the result of a Firestore task into events on an RxJava emitter, working for SetDataTask.
 * Kind 0 handles the document read that SetDataTask kind 0 starts. If the document exists, it
 * updates dCount and registers a CompletionDispatcher, built from this listener with kind 3, on
 * that update task. Otherwise it emits TRUE and completes. Any other kind reports a merge write:
 * it emits the task's StickerInfo on success or an Error on failure, then calls onComplete.
 */
package com.lanvedor.space.animated.main.data;

import app.async.CompletionDispatcher;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class CompleteListener implements OnCompleteListener {
    public final ObservableEmitter completer;
    public final int kind;
    /**
     * Must be a SetDataTask. onComplete casts it to get the document reference, the dCount value
     * and the info it emits.
     */
    public final ObservableOnSubscribe source;

    public CompleteListener(ObservableOnSubscribe source, ObservableEmitter emitter, int kind) {
        this.kind = kind;
        this.source = source;
        this.completer = emitter;
    }

    @Override
    public final void onComplete(Task task) {
        ObservableEmitter emitter;
        switch (this.kind) {
            case 0:
                // Only a successful read of an existing document goes on to the dCount call. A
                // failed read or a missing document still ends with TRUE, not an error.
                if (task.isSuccessful() && ((DocumentSnapshot) task.getResult()).exists()) {
                    SetDataTask setDataTask = (SetDataTask) this.source;
                    // This branch calls neither onNext nor onComplete itself. The only thing
                    // attached after this point is the listener on the update task.
                    setDataTask.reference.update("dCount", setDataTask.info.dCount).addOnCompleteListener(new CompletionDispatcher(this, 3));
                } else {
                    emitter = this.completer;
                    emitter.onNext(Boolean.TRUE);
                    emitter.onComplete();
                }
                return;
            default:
                boolean isSuccessful = task.isSuccessful();
                emitter = this.completer;
                if (isSuccessful) {
                    emitter.onNext(((SetDataTask) this.source).info);
                } else {
                    emitter.onError(new Error("set data failed"));
                }
                // onComplete also follows onError here. An RxJava create emitter ignores calls
                // after a terminal event, so subscribers see only the error.
                emitter.onComplete();
                return;
        }
    }
}
