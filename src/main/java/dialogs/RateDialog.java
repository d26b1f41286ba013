/*
 * Builds a two-button rating prompt whose texts come from string resources.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.lanvedor.space.packs.R;

import app.sticker.util.CacheStore;

/**
 * Asks the user to rate the app, and opens its store page if they agree.
 */
public class RateDialog extends AlertDialog {

    public RateDialog(Activity activity) {
        super(activity);
        setTitle(R.string.rate_app);
        setMessage(activity.getText(R.string.rate_des));
        // The store page address is built from the running package name, so it follows the build's
        // application id.
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getText(R.string.rate_app),
                (dialog, which) -> CacheStore.openUrl("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), activity));
        // Close only dismisses the dialog. No choice is recorded, so the dialog can be shown
        // again.
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getText(R.string.close), (dialog, which) -> dialog.dismiss());
    }
}
