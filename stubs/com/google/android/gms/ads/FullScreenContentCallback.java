// Stand-in for Google Mobile Ads' FullScreenContentCallback (subclasses override).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }
}
