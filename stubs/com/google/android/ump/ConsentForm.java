// Stand-in for Google UMP's ConsentForm: only its dismissal callback (no form is ever required here).
package com.google.android.ump;

/**
 * The real interface also has show().
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
