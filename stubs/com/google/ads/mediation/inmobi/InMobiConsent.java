// Stand-in for the InMobi AdMob adapter's InMobiConsent: keeps the consent object for a later InMobi start.
package com.google.ads.mediation.inmobi;

import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;

public final class InMobiConsent {
    private static JSONObject consentObj;

    private InMobiConsent() {
    }

    public static void updateGDPRConsent(JSONObject consent) {
        consentObj = consent;
        if (InMobiSdk.isSDKInitialized()) {
            InMobiSdk.updateGDPRConsent(consent);
        }
    }
}
