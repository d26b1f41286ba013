/*
 * Logs a failed consent-status update through AppLog as the error code and message. Nothing is
 * stored or changed here, so whatever consent was cached earlier stays in effect.
 */
package consent;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import logging.AppLog;

/**
 * The consent status could not be updated: the app goes on with what it stored before.
 */
public final class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final Activity activity;

    public ConsentFailureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        AppLog.log("consent", error.getErrorCode() + " " + error.getMessage());
    }
}
