package ads.cache;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    // 0: target is an AdManager
    public final int kind;
    public final Object target;

    /**
     * A target whose type does not match kind fails with ClassCastException on the first
     * callback.
     */
    public InterstitialLoadCallback(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAdFailedToLoad(final LoadAdError adError) {
        // The failure is not passed on; AdManager.interstitialAd stays null, so the next
        // loadInterstitial asks again.
        switch (this.kind) {
            default: {
                super.onAdFailedToLoad(adError);
            }
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        switch (this.kind) {
            // Kind 0 stores the ad without a full-screen callback. AdManager.takeInterstitial
            // attaches the paid-event listener when it hands the ad out.
            case 0: {
                super.onAdLoaded(ad);
                ((AdManager) this.target).interstitialAd = ad;
                break;
            }
            default: {
                super.onAdLoaded(ad);
            }
        }
    }
}
