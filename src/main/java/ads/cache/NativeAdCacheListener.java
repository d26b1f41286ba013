/*
 * Stores each loaded native ad with the current time in the singleton AdManager's appOpenCache
 * under key, replacing any earlier entry.
 */
package ads.cache;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdCacheListener implements NativeAd.OnNativeAdLoadedListener {
    public final String key;

    public NativeAdCacheListener(final String key) {
        this.key = key;
    }

    @Override
    public final void onNativeAdLoaded(final NativeAd ad) {
        final AdCacheEntry entry = new AdCacheEntry();
        entry.timestamp = System.currentTimeMillis();
        entry.nativeAd = ad;
        AdManager.getInstance().appOpenCache.put(this.key, entry);
    }
}
