/*
 * Singleton that picks ad unit IDs and loads, caches and hands out banner, interstitial, app-open
 * and native ads. Unit IDs come from Firebase Remote Config or AdConfig, falling back to the table
 * built in the constructor. Banners enter bannerCache when requested and leave through
 * popBannerView. The single interstitial sits in interstitialAd until takeInterstitial clears it,
 * and app-open and native ads reach appOpenCache through their load callbacks. Cache entries carry
 * System.currentTimeMillis() stamps, checked against one hour for banners and three hours for
 * appOpenCache, and the maps are plain HashMaps with no locking.
 */
package ads.cache;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.admob_adapter.APSAdMobCustomEvent;
import com.amazon.device.ads.DTBAdUtil;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.MainApplication;

import app.sticker.ui.AdEventListener;

import com.lanvedor.space.animated.main.data.ExcludedIds;

import config.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class AdManager {
    /**
     * Set once by getInstance; loadInterstitial and NativeAdCacheListener reach the manager
     * through it.
     */
    public static AdManager instance;
    public static AdSize bannerSize;
    public static long stickerClickCount;
    /**
     * Keyed by the ad unit ID or key given at load time; it holds AdCacheEntry values for both
     * app-open and native ads, aged out by isAppOpenFresh.
     */
    public final HashMap appOpenCache;
    public final HashMap adUnitIds;
    /**
     * Keyed by ad unit ID; loadBanner puts one entry per request, replacing any earlier one, and
     * popBannerView removes it.
     */
    public final HashMap bannerCache;
    /**
     * Holds at most one loaded interstitial; loadInterstitial skips while it is non-null, and
     * takeInterstitial clears it.
     */
    public InterstitialAd interstitialAd;
    /**
     * Changed by incrementPending and decrementPending; decrementPending stops at zero.
     */
    public int pendingCount;
    /**
     * AppOpenLoadCallback removes its key from this list once a load succeeds or fails.
     */
    public final ArrayList pendingRequests;

    public AdManager() {
        this.appOpenCache = new HashMap<>();
        this.adUnitIds = new HashMap();
        this.bannerCache = new HashMap(2);
        new HashMap<>();
        this.interstitialAd = null;
        this.pendingCount = 0;
        this.pendingRequests = new ArrayList();
        // Default unit IDs by placement key; getAdUnitId and getSplashAdUnitId fall back here when
        // the configured ID is empty, and a key absent here yields null.
        this.adUnitIds.put("Splash_ad", "ca-app-pub-0000000000000000/0000000001");
        this.adUnitIds.put("sticker_detail_banner", "ca-app-pub-0000000000000000/0000000002");
        this.adUnitIds.put("sticker_rel_detail_banner", "ca-app-pub-0000000000000000/0000000003");
        this.adUnitIds.put("sticker_banner_download", "ca-app-pub-0000000000000000/0000000004");
        this.adUnitIds.put("quit_app_banner_ad", "ca-app-pub-0000000000000000/0000000005");
        this.adUnitIds.put("sticker_list_banner", "ca-app-pub-0000000000000000/0000000006");
        this.adUnitIds.put("sticker_back", "ca-app-pub-0000000000000000/0000000007");
        this.adUnitIds.put("ad_event_sticker_search", "ca-app-pub-0000000000000000/0000000008");
        this.adUnitIds.put("sticker_list_big_banner", "ca-app-pub-0000000000000000/0000000009");
        this.adUnitIds.put("game_reward_ad", "ca-app-pub-0000000000000000/0000000010");
        this.adUnitIds.put("sticker_enter_dialog_banner", "ca-app-pub-0000000000000000/0000000011");
        this.adUnitIds.put("sticker_rel_banner_download", "ca-app-pub-0000000000000000/0000000012");
        this.adUnitIds.put("search_bottom_ad", "ca-app-pub-0000000000000000/0000000013");
        this.adUnitIds.put("trending_list_banner", "ca-app-pub-0000000000000000/0000000014");
        this.adUnitIds.put("sticker_rel_big_list_banner", "ca-app-pub-0000000000000000/0000000015");
        this.adUnitIds.put("pack_banner_ad", "ca-app-pub-0000000000000000/0000000016");
        this.adUnitIds.put("search_list_big_banner", "ca-app-pub-0000000000000000/0000000017");
        this.adUnitIds.put("event_open_app_ad", "ca-app-pub-0000000000000000/0000000018");
    }

    /**
     * Adds an APS bid bundle only when AdConfig has a slot for key; the bid size follows screen
     * size and whether adSize has medium-rectangle height. For example, a 50-high banner bids
     * 320x50 on a normal phone and 728x90 on a large screen, while a 250-high size bids 300x250 on
     * either.
     */
    public static AdRequest buildRequest(AdSize adSize, String key) {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdConfig.getInstance().getClass();
        String slotId = AdConfig.getApsSlotId(key);
        Bundle bundle = null;
        if (!TextUtils.isEmpty(slotId)) {
            // large screens get leaderboard-sized bids, others phone banners
            if ((MainApplication.instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // Only height is compared, so any size whose height differs from the medium
                // rectangle's gets the wide banner bid.
                if (adSize.getHeight() != AdSize.MEDIUM_RECTANGLE.getHeight()) {
                    bundle = DTBAdUtil.createAdMobBannerRequestBundle(slotId, 728, 90);
                } else {
                    bundle = DTBAdUtil.createAdMobBannerRequestBundle(slotId, 300, 250);
                }
            } else {
                if (adSize.getHeight() != AdSize.MEDIUM_RECTANGLE.getHeight()) {
                    bundle = DTBAdUtil.createAdMobBannerRequestBundle(slotId, 320, 50);
                } else {
                    bundle = DTBAdUtil.createAdMobBannerRequestBundle(slotId, 300, 250);
                }
            }
        }
        if (bundle != null) {
            builder.addNetworkExtrasBundle(APSAdMobCustomEvent.class, bundle);
        }
        return builder.build();
    }

    /**
     * Returns the current MainActivity when one exists, otherwise the application; an exception
     * from that lookup also falls back to the application.
     */
    public static Context getContext() {
        try {
            if (MainActivity.getInstance() != null) {
                return MainActivity.getInstance();
            }
        } catch (Exception ignored) {
        }
        return MainApplication.instance;
    }

    /**
     * Rechecks under the class lock so two threads racing past the first null check still build
     * only one manager.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * The request carries no extras; on success NativeAdCacheListener stores the ad in the
     * singleton's appOpenCache under adUnitId, and nothing is returned to the caller.
     */
    public static void loadNativeAd(String adUnitId) {
        NativeAdCacheListener nativeAdCacheListener = new NativeAdCacheListener(adUnitId);
        AdEventListener adEventListener = new AdEventListener(1);
        new AdLoader.Builder(MainApplication.instance, adUnitId)
                .forNativeAd(nativeAdCacheListener)
                .withAdListener(adEventListener)
                .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(1).build())
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Extra calls after the count reaches 0 leave it at 0 instead of going negative.
     */
    public final void decrementPending() {
        int count = this.pendingCount;
        if (count > 0) {
            this.pendingCount = count - 1;
        }
    }

    /**
     * Four keys read Remote Config under "ad_" plus the key, and any other key goes to
     * AdConfig.getAdUnitId; an empty result falls back to adUnitIds. So a key missing from the
     * table with no configured ID returns null, and a null key throws NullPointerException at the
     * first equals.
     */
    public final String getAdUnitId(String key) {
        String adUnitId;
        if (key.equals("sticker_list_banner")) {
            AdConfig.getInstance().getClass();
            adUnitId = FirebaseRemoteConfig.getInstance().getString("ad_sticker_list_banner");
        } else if (key.equals("sticker_detail_banner")) {
            AdConfig.getInstance().getClass();
            adUnitId = FirebaseRemoteConfig.getInstance().getString("ad_sticker_detail_banner");
        } else if (key.equals("quit_app_banner_ad")) {
            AdConfig.getInstance().getClass();
            adUnitId = FirebaseRemoteConfig.getInstance().getString("ad_quit_app_banner_ad");
        } else if ("sticker_banner_download".equals(key)) {
            AdConfig.getInstance().getClass();
            adUnitId = FirebaseRemoteConfig.getInstance().getString("ad_sticker_banner_download");
        } else {
            AdConfig.getInstance().getClass();
            adUnitId = AdConfig.getAdUnitId(key);
        }
        return !TextUtils.isEmpty(adUnitId) ? adUnitId : (String) this.adUnitIds.get(key);
    }

    public final void incrementPending() {
        this.pendingCount++;
    }

    /**
     * A missing entry counts as expired; an entry requested at time T expires from T + 3,600,000
     * ms (one hour) onward, and it is not removed here.
     */
    public final boolean isBannerExpired(String key) {
        BannerCacheEntry entry = (BannerCacheEntry) this.bannerCache.get(key);
        return entry == null || System.currentTimeMillis() - entry.timestamp >= 3600000L;
    }

    /**
     * Each cached banner is handed out once: the entry is removed before returning, so a second
     * call returns null until loadBanner runs again. Age is not checked here, and a failure
     * attaching the paid-event listener is ignored.
     */
    public final AdView popBannerView(String key) {
        BannerCacheEntry entry = (BannerCacheEntry) this.bannerCache.get(key);
        if (entry == null) {
            return null;
        }
        this.bannerCache.remove(key);
        try {
            entry.banner.setOnPaidEventListener(new ExcludedIds(0));
        } catch (Exception ignored) {
        }
        return entry.banner;
    }

    /**
     * Clearing the field before returning lets the next loadInterstitial request a new ad; returns
     * null when none is held. A failure attaching the listener is ignored.
     */
    public final InterstitialAd takeInterstitial() {
        InterstitialAd ad = this.interstitialAd;
        this.interstitialAd = null;
        if (ad != null) {
            try {
                ad.setOnPaidEventListener(new ExcludedIds(0));
            } catch (Exception ignored) {
            }
        }
        return ad;
    }

    /**
     * The Remote Config value "ad_Splash_ad" wins when non-empty; otherwise the table's
     * "Splash_ad" entry is returned.
     */
    public final String getSplashAdUnitId() {
        AdConfig.getInstance().getClass();
        String adUnitId = FirebaseRemoteConfig.getInstance().getString("ad_Splash_ad");
        return !TextUtils.isEmpty(adUnitId) ? adUnitId : (String) this.adUnitIds.get("Splash_ad");
    }

    /**
     * True only for an entry younger than 10,800,000 ms (three hours); a stale entry is removed as
     * a side effect. For example, an entry stored at T is fresh at T + 10,799,999 and dropped at T
     * + 10,800,000. A key mapped to null returns false and stays.
     */
    public final boolean isAppOpenFresh(String key) {
        HashMap hashMap = this.appOpenCache;
        if (hashMap.containsKey(key)) {
            AdCacheEntry entry = (AdCacheEntry) hashMap.get(key);
            if (entry != null) {
                if (System.currentTimeMillis() - entry.timestamp < 10800000L) {
                    return true;
                }
                hashMap.remove(key);
            }
        }
        return false;
    }

    /**
     * Does nothing when baseContext is null. The view is cached as soon as loadAd is called, so
     * the timestamp is the request time, and a failed load still leaves an entry.
     */
    public final void loadBanner(String adUnitId, ContextWrapper baseContext, AdSize adSize) {
        if (baseContext != null) {
            Context context = MainActivity.getInstance() != null ? MainActivity.getInstance() : baseContext;
            if (context != null) {
                AdView adView = new AdView(context);
                // A null size defaults to SMART_BANNER, which then also decides the bid size in
                // buildRequest.
                if (adSize == null) {
                    adSize = AdSize.SMART_BANNER;
                }
                adView.setAdSize(adSize);
                adView.setAdUnitId(adUnitId);
                // The ad unit ID itself is the key for the APS slot lookup.
                adView.loadAd(buildRequest(adSize, adUnitId));
                BannerCacheEntry entry = new BannerCacheEntry();
                entry.banner = adView;
                entry.timestamp = System.currentTimeMillis();
                this.bannerCache.put(adUnitId, entry);
            }
        }
    }

    /**
     * The unit comes from Remote Config "ad_sticker_back", or else from the table's "sticker_back"
     * entry. interstitialAd is set only when the callback fires, so each call made before then
     * starts its own load.
     */
    public final void loadInterstitial(MainApplication application) {
        String adUnit;
        AdConfig.getInstance().getClass();
        // Loads only when interstitials are enabled and no ad is held; InterstitialLoadCallback
        // kind 0 stores the result.
        if (AdConfig.isInterstitialEnabled() && this.interstitialAd == null) {
            Context context = MainActivity.getInstance() != null ? MainActivity.getInstance() : application;
            if (context != null) {
                AdConfig.getInstance().getClass();
                adUnit = FirebaseRemoteConfig.getInstance().getString("ad_sticker_back");
                if (TextUtils.isEmpty(adUnit)) {
                    AdManager manager = getInstance();
                    manager.getClass();
                    AdConfig.getInstance().getClass();
                    adUnit = FirebaseRemoteConfig.getInstance().getString("ad_sticker_back");
                    if (TextUtils.isEmpty(adUnit)) {
                        adUnit = (String) manager.adUnitIds.get("sticker_back");
                    }
                }
                AdRequest.Builder builder = new AdRequest.Builder();
                AdConfig.getInstance().getClass();
                String slotId = AdConfig.getApsSlotId(adUnit);
                if (!TextUtils.isEmpty(slotId)) {
                    builder.addNetworkExtrasBundle(APSAdMobCustomEvent.class, DTBAdUtil.createAdMobInterstitialRequestBundle(slotId));
                }
                InterstitialAd.load(context, adUnit, builder.build(), new InterstitialLoadCallback(this, 0));
            }
        }
    }
}
