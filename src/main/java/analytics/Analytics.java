/*
 * Static helpers that send named events, with optional parameters, to Firebase Analytics,
 * including one event for the revenue of a paid ad impression.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's events, logged through Firebase Analytics.
 */
public final class Analytics {

    public static void logEvent(String name) {
        logEvent(name, null);
    }

    public static void logEvent(String name, Bundle params) {
        // Fetches the analytics instance from the default FirebaseApp's context on each call, so
        // FirebaseApp must already be initialized.
        FirebaseAnalytics.getInstance(FirebaseApp.getInstance().getApplicationContext()).logEvent(name, params);
    }

    /**
     * One paid ad impression and its revenue, in units of its currency.
     */
    public static void logPaidEvent(AdValue value) {
        Bundle params = new Bundle();
        // The SDK reports revenue in micros; for example 1,500,000 micros is logged as 1.5 in the
        // reported currency.
        params.putDouble("value", value.getValueMicros() / 1000000.0);
        params.putString("currency", value.getCurrencyCode());
        logEvent("ad_impression", params);
    }
}
