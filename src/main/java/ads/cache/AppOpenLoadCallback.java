/*
 * Receives the result of one app-open load. On success it stores the ad with the current time in
 * the manager's appOpenCache, replacing any earlier entry for that key. On either outcome it
 * removes one occurrence of the key from pendingRequests.
 */
package ads.cache;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AdManager manager;
    public final String adKey;

    public AppOpenLoadCallback(AdManager manager, String adUnitId) {
        super();
        this.manager = manager;
        this.adKey = adUnitId;
    }

    @Override
    public final void onAdFailedToLoad(final LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        this.manager.pendingRequests.remove(this.adKey);
    }

    @Override
    public final void onAdLoaded(final AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);
        final AdCacheEntry entry = new AdCacheEntry();
        entry.appOpenAd = appOpenAd;
        entry.timestamp = System.currentTimeMillis();
        this.manager.appOpenCache.put(this.adKey, entry);
        this.manager.pendingRequests.remove(this.adKey);
    }
}
