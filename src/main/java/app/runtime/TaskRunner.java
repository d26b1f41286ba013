package app.runtime;

import android.view.View;

import com.lanvedor.space.animated.main.module.edit.CutePicFragment;

/**
 * Delayed UI steps of the app's screens, picked by kind; the target's runtime type must match kind,
 * or run() throws ClassCastException.
 */
public final class TaskRunner implements Runnable {
    // Selects which task run() performs on the target.
    public final int kind;
    public final Object target;

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3:
                ((CutePicFragment) this.target).traceTip.setVisibility(View.GONE);
                break;
        }
    }
}
