// Stand-in for Adjust's attribution SDK: keeps the config; nothing is sent anywhere.
package com.adjust.sdk;

public final class Adjust {
    private static AdjustConfig config;

    private Adjust() {
    }

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }
}
