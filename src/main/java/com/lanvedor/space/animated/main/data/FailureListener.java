/*
 * Forwards a failed Google Play services task to an RxJava emitter: the exception goes to onError,
 * and onComplete is called after it. The kind field picks a branch, but both branches select the
 * same emitter.
 */
package com.lanvedor.space.animated.main.data;

import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.rxjava3.core.ObservableEmitter;

public final class FailureListener implements OnFailureListener {
    public final ObservableEmitter completer;
    public final int kind;

    public FailureListener(ObservableEmitter emitter, int kind) {
        this.kind = kind;
        this.completer = emitter;
    }

    /**
     * Both kinds behave the same: the exception goes to onError, then onComplete is called.
     */
    @Override
    public final void onFailure(Exception exc) {
        ObservableEmitter emitter;
        switch (this.kind) {
            case 0:
                emitter = this.completer;
                break;
            default:
                emitter = this.completer;
                break;
        }
        emitter.onError(exc);
        // Called after onError. The emitter ignores it once it has terminated, so subscribers see
        // only the error.
        emitter.onComplete();
    }
}
