// Stand-in for Mintegral's SDK object: keeps the consent status.
package com.mbridge.msdk;

import android.content.Context;

public final class MBridgeSDK {
    private int consentStatus = -1;

    /**
     * This stub ignores the context and only stores the status, which nothing reads, while
     * Mintegral's SDK acts on it.
     */
    public void setConsentStatus(Context context, int status) {
        this.consentStatus = status;
    }
}
