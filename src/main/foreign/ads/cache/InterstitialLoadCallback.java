// Pieces of another version cut out of src/main/java/ads/cache/InterstitialLoadCallback.java, kept unchanged; this
// folder is never built. Kinds 1 and 2 served an interstitial helper (loader.InterstitialLoader,
// request.InterstitialRequest) that this version does not have; nothing creates a kind 1 or 2 callback.
package ads.cache;

import ads.callback.AdLoadedListener;

import loader.InterstitialLoader;

import request.InterstitialRequest;

/**
 * Passes ad load results on to a helper held in target. Kind decides whether target is cast to
 * InterstitialLoader or InterstitialRequest; apart from that cast, both paths run the same steps.
 */
public final class InterstitialLoadCallback {
    public void onAdFailedToLoad(final LoadAdError adError) {
        // Only kinds 1 and 2 forward a failure. Any other kind returns without calling super or
        // the helper.
        switch (this.kind) {
            case 1:
                // super runs first. The helper's loadCallback then receives the numeric code and
                // the error's string form, not the error object.
                super.onAdFailedToLoad(adError);
                ((InterstitialLoader) this.target).loadCallback.onAdFailedToLoad(adError.getCode(), adError.toString());
                return;
            case 2:
                super.onAdFailedToLoad(adError);
                ((InterstitialRequest) this.target).loadCallback.onAdFailedToLoad(adError.getCode(), adError.toString());
                return;
        }
    }

    public final void onAdLoaded(InterstitialAd ad) {
        // Every kind other than 1 takes the default path and casts target to InterstitialRequest.
        switch (this.kind) {
            case 1: {
                super.onAdLoaded(ad);
                InterstitialLoader loader = (InterstitialLoader) this.target;
                // loadCallback runs before the ad is placed in adHolder, so it cannot find the ad
                // there. adLoadedListener runs last, after the ad is stored.
                loader.loadCallback.onAdLoaded();
                // The full-screen callback is attached before the ad is stored, so anyone reading
                // adHolder gets an ad already wired to the helper's callback.
                ad.setFullScreenContentCallback(loader.fullScreenContentCallback);
                loader.adHolder.interstitialAd = ad;
                AdLoadedListener adLoadedListener = loader.adLoadedListener;
                // adLoadedListener is optional. When it is null, the load still completes with the
                // ad stored.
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
