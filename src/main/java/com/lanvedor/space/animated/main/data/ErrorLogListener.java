/*
 * For kind 0, onFailure only reads the exception's localized message, and for every other kind it
 * just returns. A failed task reaching this listener therefore triggers no callback, log entry or
 * state change.
 */
package com.lanvedor.space.animated.main.data;

import com.google.android.gms.tasks.OnFailureListener;

import callbacks.ResultCallback;

public final class ErrorLogListener implements OnFailureListener {

    public final int kind;

    public ErrorLogListener(int kind) {
        super();
        this.kind = kind;
    }

    public ErrorLogListener(ResultCallback callback) {
        this.kind = 0;
    }

    private void onFetchResult(Exception model) {
    }

    private void onConfigResult(Exception model) {
    }

    @Override
    public final void onFailure(Exception exception) {
        switch (kind) {
            case 0:
                exception.getLocalizedMessage();
                return;
            default:
                return;
        }
    }
}
