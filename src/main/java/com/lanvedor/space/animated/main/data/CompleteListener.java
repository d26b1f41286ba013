package com.lanvedor.space.animated.main.data;

import app.async.CompletionDispatcher;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

/**
 * kind 0 handles SetDataTask's document read, and any other kind handles its write. In both cases
 * source must be a SetDataTask.
 */
public final class CompleteListener implements OnCompleteListener {
    public final de.b completer;
    public final int kind;
    public final vd.c_2 source;

    public CompleteListener(vd.c_2 source, de.b emitter, int kind) {
        this.kind = kind;
        this.source = source;
        this.completer = emitter;
    }

    @Override
    public final void onComplete(Task task) {
        de.b emitter;
        switch (this.kind) {
            case 0:
                // Only a successful read with a non-null c goes on to the dCount call. A failed
                // read or a null c still ends with TRUE, not an error.
                if (task.isSuccessful() && ((DocumentSnapshot) task.getResult()).c != null) {
                    SetDataTask setDataTask = (SetDataTask) this.source;
                    setDataTask.reference.c(setDataTask.info.dCount, "dCount").addOnCompleteListener(new CompletionDispatcher(this, 3));
                } else {
                    Object onCompleteResult = Boolean.TRUE;
                    emitter = this.completer;
                    emitter.e(onCompleteResult);
                    emitter.c();
                }
                return;
            default:
                boolean isSuccessful = task.isSuccessful();
                emitter = this.completer;
                if (isSuccessful) {
                    // Success emits the written StickerInfo. Failure emits a fixed "set data
                    // failed" Error, and the task's own exception is not passed on.
                    emitter.e(((SetDataTask) this.source).info);
                } else {
                    emitter.d(new Error("set data failed"));
                }
                emitter.c();
                return;
        }
    }
}
