/*
 * Infers keyboard visibility from layout passes of the activity's content view and reports only
 * transitions to one KeyboardListener.
 */
package helpers;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import util.KeyboardListener;

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the content
 * shrinks by more than a quarter of its height the keyboard is taken as open. The callback hears
 * each change, not the state at attach time.
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * May be set after attach. Changes before that are tracked in keyboardOpen but not reported.
     */
    public KeyboardListener callback;
    public final View content;
    /**
     * Last computed state; the callback fires only when a layout pass computes a different value.
     */
    public boolean keyboardOpen;

    private KeyboardWatcher(View content) {
        this.content = content;
    }

    public static KeyboardWatcher attach(Activity activity) {
        KeyboardWatcher watcher = new KeyboardWatcher(activity.findViewById(android.R.id.content));
        // Registered on the content view's observer and never removed here, so it lives as long as
        // that view tree.
        watcher.content.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        return watcher;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = content.getRootView().getHeight();
        // Example: root height 2000 and visible height 1400 give 600 > 500, so the keyboard counts
        // as open; a 100 px status bar alone stays below the quarter. A zero height before layout
        // counts as closed.
        boolean open = height > 0 && height - visible.height() > height / 4;
        if (open != keyboardOpen) {
            keyboardOpen = open;
            if (callback != null) {
                callback.onKeyboardChanged(open);
            }
        }
    }
}
