/*
 * Wraps Firebase Remote Config for the app's settings. The static getters read a key from the
 * Remote Config singleton on every call, while the private constructor, run once through
 * getInstance, registers the local defaults and starts fetchAndActivate. Numeric switches count as
 * on when their value is above 0. failureCount is the one piece of mutable state kept on the
 * instance.
 */
package config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanvedor.space.animated.main.data.PushTokenListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings: ad unit ids and switches, feature flags and links, read from Firebase Remote
 * Config over the defaults below. The first getInstance() (at application start) sets the defaults
 * and fetches the remote values.
 */
public final class AdConfig {

    /** Remote values the app starts with; any other key reads as "" or 0 until fetched. */
    private static final Map<String, Object> DEFAULTS = new HashMap<>();

    static {
        // Every switch defaults to 1 (on), and the interstitial interval defaults to 5. Keys not
        // listed here, such as remote_recommend, use_o_im and pbn_open, read as 0 and stay off
        // until a fetched value says otherwise.
        DEFAULTS.put("ads_open", 1L);
        DEFAULTS.put("interstitial_open", 1L);
        DEFAULTS.put("interstitial_interval", 5L);
        DEFAULTS.put("search_open", 1L);
        DEFAULTS.put("enter_dialog_ad", 1L);
        DEFAULTS.put("should_open_rate_guide", 1L);
    }

    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static AdConfig instance;

    /**
     * Sticker image load failures. Reloading a feed starts it again from 0 unless it has reached
     * 6, where it stays.
     */
    public int failureCount;

    private AdConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(DEFAULTS);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new PushTokenListener(6));
    }

    /**
     * synchronized makes sure only one instance, and so one fetch, is created even when several
     * threads call this first.
     */
    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * Nothing is cached here, so each call reflects the latest activated values.
     */
    public static String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    private static long getLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    /**
     * The unit id of an ad placement, under "ad_" plus its name; empty when none is configured.
     */
    public static String getAdUnitId(String placement) {
        // Example: placement "banner" reads the key "ad_banner".
        return getString("ad_" + placement);
    }

    /**
     * The Amazon APS slot that bids for an ad unit; empty when that unit takes no APS bids.
     */
    public static String getApsSlotId(String adUnitId) {
        // The key is "aps_" followed by the unit id itself, not by the placement name.
        return getString("aps_" + adUnitId);
    }

    /**
     * Ads mode: stickers open in the related-stickers detail screen with its banners, otherwise in
     * the plain detail screen.
     */
    public static boolean isAdEnabled() {
        // Any positive value turns ads on, and 0 or a negative value turns them off.
        return getLong("ads_open") > 0L;
    }

    public static boolean isInterstitialEnabled() {
        return getLong("interstitial_open") > 0L;
    }

    /**
     * Sticker taps between two interstitials.
     */
    public static long getInterstitialInterval() {
        // Returned as stored, with no lower bound applied. It is 5 unless it is changed remotely.
        return getLong("interstitial_interval");
    }

    /**
     * Related stickers come from the server's recommendation, and the detail screen's share
     * buttons scroll to them.
     */
    public static boolean isRemoteRecommend() {
        return getLong("remote_recommend") > 0L;
    }

    /**
     * The content language code the feeds ask for; below 1 the callers use 7.
     */
    public static long getContentLang() {
        // "country" has no default, so this returns 0 until a fetched value is active.
        return getLong("country");
    }

    /**
     * The country code sent with the push token when the remote config gives none: 7, the code
     * the feeds also fall back to.
     */
    public static long getDefaultCountry() {
        return 7L;
    }

    /**
     * Whether the thumbImg / originImg URLs are shown in place of thumb / original.
     */
    public static boolean useImgUrls() {
        // "use_o_im" has no default, so this is false until the remote value is fetched.
        return getLong("use_o_im") > 0L;
    }

    /**
     * The store link the "more on Google Play" rows open; no row is shown while it is empty.
     */
    public static String getGooglePlayLink() {
        // "gp_link" has no default, so it reads as empty before a fetch.
        return getString("gp_link");
    }

    public static String getUpdateUrl() {
        return getString("update_url");
    }

    public static boolean isSearchEnabled() {
        // "search_open" defaults to 1, so search stays on unless it is turned off remotely.
        return getLong("search_open") > 0L;
    }

    public static String getSearchKeyword() {
        return getString("search_key");
    }

    public static String getPbnUrl() {
        return getString("pbn_g_url");
    }

    public static boolean isPbnEnabled() {
        // "pbn_open" has no default, so this is off until it is fetched.
        return getLong("pbn_open") > 0L;
    }
}
