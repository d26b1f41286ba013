package com.lanvedor.space.animated.main.data;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureListener implements OnFailureListener {
    public final de.b completer;
    public final int kind;

    public FailureListener(de.b emitter, int kind) {
        this.kind = kind;
        this.completer = emitter;
    }

    /**
     * Both kinds behave the same: the exception goes to d, then c is called.
     */
    @Override
    public final void onFailure(Exception exc) {
        de.b emitter;
        switch (this.kind) {
            case 0:
                emitter = this.completer;
                break;
            default:
                emitter = this.completer;
                break;
        }
        emitter.d(exc);
        emitter.c();
    }
}
