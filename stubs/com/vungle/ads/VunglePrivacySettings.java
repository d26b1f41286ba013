// Stand-in for Vungle's privacy settings: keeps the GDPR status and consent-message version.
package com.vungle.ads;

public final class VunglePrivacySettings {
    private static Boolean gdprStatus;
    private static String gdprMessageVersion;

    private VunglePrivacySettings() {
    }

    /**
     * This stub only stores both values and never reads them, while Vungle's SDK acts on them.
     */
    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprStatus = optIn;
        gdprMessageVersion = consentMessageVersion;
    }
}
