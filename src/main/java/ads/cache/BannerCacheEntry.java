/*
 * Pairs a cached banner view with the time its load was requested.
 */
package ads.cache;

import com.google.android.gms.ads.AdView;

public final class BannerCacheEntry {
    public long timestamp;
    public AdView banner;
}
