// Stand-in for Firebase Analytics: events go to the log only, nothing leaves the device.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Event names are not checked here, while the real SDK drops names that break its naming
        // rules.
        Log.d("FA", "Logging event: " + name + (params == null ? "" : " " + params));
    }
}
