/*
 * Runs the second half of the consent flow. A successful status update starts the form check with
 * this same object as the dismissal callback, and the dismissal decides whether consent is cached.
 */
package consent;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.sticker.util.CacheStore;
import logging.AppLog;

/**
 * Once the consent status is known, shows the consent form where one is required; when the form
 * is done (or none was needed) and ads may be requested, the consent is stored under
 * "user_consent_gdpr_key", which MainApplication forwards to the ad networks at the next start.
 */
public final class ConsentSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentForm.OnConsentFormDismissedListener {

    public final Activity activity;

    public ConsentSuccessListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // The library shows the form only when one is required; otherwise the dismissal callback
        // comes back at once, so onConsentFormDismissed runs in both cases.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, this);
    }

    @Override
    public void onConsentFormDismissed(FormError error) {
        // A form error is logged but does not stop the check below, because the earlier consent
        // may already allow ads.
        if (error != null) {
            AppLog.log("consent", error.getErrorCode() + " " + error.getMessage());
        }
        // Nothing is written when ads may not be requested, so a value stored earlier is left as
        // it was.
        if (UserMessagingPlatform.getConsentInformation(activity).canRequestAds()) {
            CacheStore.put("user_consent_gdpr_key", Boolean.TRUE);
        }
    }
}
