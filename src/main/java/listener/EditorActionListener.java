/*
 * Handles only the keyboard's done action on the pack name field.
 */
package listener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment;

/**
 * The keyboard's done key on the pack name field: the field loses focus and the keyboard closes,
 * as a tap on the background does.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final CreatStickerPackFragment fragment;

    public EditorActionListener(CreatStickerPackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning false leaves other actions, including hardware Enter with no action id, to the
        // default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        // Focus is cleared before the keyboard hides, so the cursor does not stay in the field.
        fragment.packNameEdit.clearFocus();
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // true consumes the action so the default done behavior does not run as well.
        return true;
    }
}
