/*
 * Cache record pairing a millisecond load time with an app-open or native ad.
 */
package ads.cache;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;

public final class AdCacheEntry {
    public long timestamp;
    public AppOpenAd appOpenAd;
    public NativeAd nativeAd;
}
