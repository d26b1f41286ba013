package ads.cache;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.callback.AdLoadedListener;

import loader.InterstitialLoader;

import request.InterstitialRequest;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    // 0: target is an AdManager, 1: an InterstitialLoader, otherwise an InterstitialRequest
    public final int wordLevel;
    public final Object target;

    /**
     * A target whose type does not match wordLevel fails with ClassCastException on the first
     * callback.
     */
    public InterstitialLoadCallback(Object caller, int b) {
        super();
        this.wordLevel = b;
        this.target = caller;
    }

    @Override
    public void onAdFailedToLoad(final LoadAdError adError) {
        // Only levels 1 and 2 pass the failure on. Level 0 and any others just call super, which
        // leaves AdManager.interstitialAd null.
        switch (this.wordLevel) {
            case 1:
                super.onAdFailedToLoad(adError);
                ((InterstitialLoader) this.target).loadCallback.onAdFailedToLoad(adError.getCode(), adError.toString());
                return;
            case 2:
                super.onAdFailedToLoad(adError);
                ((InterstitialRequest) this.target).loadCallback.onAdFailedToLoad(adError.getCode(), adError.toString());
                return;
            default: {
                super.onAdFailedToLoad(adError);
            }
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        switch (this.wordLevel) {
            // Level 0 stores the ad without a full-screen callback. AdManager.takeInterstitial
            // attaches the paid-event listener when it hands the ad out.
            case 0: {
                super.onAdLoaded(ad);
                AdManager adManager = (AdManager) this.target;
                adManager.interstitialAd = ad;
                break;
            }
            case 1: {
                super.onAdLoaded(ad);
                InterstitialLoader loader = (InterstitialLoader) this.target;
                // loadCallback runs before the ad is placed in adHolder, so it cannot find the ad
                // there. adLoadedListener runs last, after the ad is stored.
                loader.loadCallback.onAdLoaded();
                ad.setFullScreenContentCallback(loader.fullScreenContentCallback);
                loader.adHolder.interstitialAd = ad;
                AdLoadedListener adLoadedListener = loader.adLoadedListener;
                if (adLoadedListener != null) {
                    adLoadedListener.onAdLoaded();
                    break;
                }
                break;
            }
            default: {
                super.onAdLoaded(ad);
                InterstitialRequest request = (InterstitialRequest) this.target;
                request.loadCallback.onAdLoaded();
                ad.setFullScreenContentCallback(request.fullScreenContentCallback);
                request.adHolder.interstitialAd = ad;
                AdLoadedListener adLoadedListener = request.adLoadedListener;
                if (adLoadedListener != null) {
                    adLoadedListener.onAdLoaded();
                }
            }
        }
    }
}
