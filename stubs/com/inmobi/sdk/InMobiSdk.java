// Stand-in for the InMobi SDK: never initialized here; keeps the GDPR consent object.
package com.inmobi.sdk;

import org.json.JSONObject;

public final class InMobiSdk {
    private static JSONObject gdprConsent;

    private InMobiSdk() {
    }

    /**
     * This stub always returns false, while InMobi's SDK returns true once its init has succeeded.
     */
    public static boolean isSDKInitialized() {
        return false;
    }

    public static void updateGDPRConsent(JSONObject consent) {
        gdprConsent = consent;
    }
}
