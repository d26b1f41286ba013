// Stand-in for AppLovin's privacy settings: keeps the consent flag.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private static Boolean hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    /**
     * The context is unused and the flag reaches no SDK; AppLovin applies this setting to its
     * later ad requests.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
