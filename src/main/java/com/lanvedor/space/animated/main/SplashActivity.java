/*
 * Chooses between a cold and a hot start in onCreate, then schedules SplashCallback on a Timer for
 * SPLASH_TIME. jumpToMain is the shared exit, also called by the splash ad's button. The methods
 * share two pieces of state. timer is cancelled by jumpToMain and onDestroy so the task cannot
 * fire after leaving. hotLaunch decides whether MainActivity is started or the activity just
 * closes.
 */
package com.lanvedor.space.animated.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdSize;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.data.StickerCache;
import com.lanvedor.space.animated.main.module.ad.SplashAdFragment;
import com.lanvedor.space.packs.R;

import java.util.Timer;

import ads.cache.AdCacheEntry;
import ads.cache.AdManager;
import app.sticker.handlers.CallbackAdapter;
import app.sticker.handlers.StickerAdCallback;
import app.sticker.util.CacheStore;
import config.AdConfig;
import launch.SplashCallback;

/**
 * The launcher (route /main/splash). A cold start asks for the first Hot page (StickerCache.baseQuery,
 * which moves no feed's saved position) and preloads the enter dialog's banner. A first-time user
 * goes on to MainActivity as soon as that page arrives (CallbackAdapter); anyone else when the timer ends,
 * through the splash ad when one is cached. A hot launch (hotLaunch, sent by MainActivity when the
 * app comes back with a fresh app-open ad) shows that ad and then closes onto the screen below.
 */
public class SplashActivity extends BaseActivity {

    /**
     * The value is in milliseconds, as Timer.schedule takes its delay, so this is three seconds.
     */
    public static final long SPLASH_TIME = 3000L;

    public Timer timer;
    public boolean hotLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Boolean.TRUE.equals reads a missing extra, which is null, as false, so only an explicit
        // true gives a hot launch.
        hotLaunch = Boolean.TRUE.equals(getExtra(getIntent(), "hotLaunch", Boolean.class));
        if (hotLaunch) {
            showAppOpenAd();
        } else {
            final CallbackAdapter preload = new CallbackAdapter(this);
            // Only a successful query reaches the adapter, with a null list and true. A failure
            // gives no call, and the timer alone moves the launch on.
            StickerCache.baseQuery().get().addOnSuccessListener(result -> preload.onLoaded(null, true));
            String enterAdId = AdManager.getInstance().getAdUnitId("sticker_enter_dialog_banner");
            // A banner that is still fresh is kept, and no second load starts.
            if (AdManager.getInstance().isBannerExpired(enterAdId)) {
                AdManager.getInstance().loadBanner(enterAdId, MainApplication.instance, AdSize.MEDIUM_RECTANGLE);
            }
        }
        // Both kinds of start schedule the timer, so a hot launch also gets SplashCallback after
        // SPLASH_TIME unless jumpToMain or onDestroy cancels it first.
        timer = new Timer();
        timer.schedule(new SplashCallback(this), SPLASH_TIME);
    }

    /**
     * The app-open ad cached for the unit MainActivity checked; it is handed out once.
     */
    private void showAppOpenAd() {
        // The remote config value wins; an empty or missing value falls back to the unit id kept
        // in AdManager's map.
        String appOpenAdId = AdConfig.getString("event_open_app_ad");
        if (TextUtils.isEmpty(appOpenAdId)) {
            appOpenAdId = (String) AdManager.getInstance().adUnitIds.get("event_open_app_ad");
        }
        // remove, not get, takes the entry out of the cache, so the same app-open ad can never be
        // shown a second time.
        AdCacheEntry entry = (AdCacheEntry) AdManager.getInstance().appOpenCache.remove(appOpenAdId);
        // With no cached ad nothing is shown, and the activity waits for the timer.
        if (entry != null && entry.appOpenAd != null) {
            entry.appOpenAd.setFullScreenContentCallback(new StickerAdCallback(2));
            entry.appOpenAd.show(this);
        }
    }

    /**
     * The timer's end: the cached splash ad is shown (its "go to app" button goes on), or the
     * launch goes on at once.
     */
    public void continueLaunch() {
        // Once the activity is closing, a late timer end must not add a fragment or start
        // MainActivity again.
        if (isFinishing()) {
            return;
        }
        // Here get leaves the entry in the cache, unlike the remove in showAppOpenAd.
        AdCacheEntry entry = (AdCacheEntry) AdManager.getInstance().appOpenCache.get(AdManager.getInstance().getSplashAdUnitId());
        if (entry != null && entry.nativeAd != null) {
            // commitAllowingStateLoss lets the fragment be added even after the activity's state
            // is saved, where commit would throw IllegalStateException.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.splash_ad_container, new SplashAdFragment()).commitAllowingStateLoss();
        } else {
            jumpToMain();
        }
    }

    /**
     * A cold start opens MainActivity with this launch's extras (jumpStickerId, isPrivate); a hot
     * launch just closes. From now on the user is an old one.
     */
    public void jumpToMain() {
        // Cancelling first means a tap on the ad's button before the delay ends keeps the
        // scheduled task from running as well.
        if (timer != null) {
            timer.cancel();
        }
        // The flag is stored on both cold and hot launches, before anything is started.
        CacheStore.put("oldUser", Boolean.TRUE);
        if (!hotLaunch) {
            Intent intent = new Intent(this, MainActivity.class);
            // Only a non-null Bundle is copied, so an intent launched without extras gives
            // MainActivity none.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        }
        // finish runs in both branches, so the splash never stays in the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here also stops the task when the activity is destroyed without going through
        // jumpToMain.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
