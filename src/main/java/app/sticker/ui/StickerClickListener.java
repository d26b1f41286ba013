/*
 * Handles a tap on a sticker. It counts the click, preloads an interstitial ad as the count nears
 * the configured interval, and, once the interval is reached, shows the ad if one is ready and
 * resets the count. StickerFragment.openStickerDetail runs on every branch, and a click event is
 * logged afterwards. Nothing happens when the adapter has no listener.
 */
package app.sticker.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.sticker.StickerFragment;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerAdapter;

import app.sticker.handlers.StickerAdCallback;
import ads.cache.AdManager;
import config.AdConfig;
import analytics.Analytics;

public final class StickerClickListener implements View.OnClickListener {

    public final OnlineStickerAdapter adapter;
    public final StickerInfo sticker;

    public StickerClickListener(OnlineStickerAdapter adapter, StickerInfo sticker) {
        this.adapter = adapter;
        this.sticker = sticker;
    }

    public final void onClick(View view) {
        StickerListener listener = adapter.listener;
        if (listener != null) {
            // The cast assumes the adapter's listener is a StickerFragment. Any other listener
            // type throws ClassCastException.
            Fragment fragment = (StickerFragment) listener;
            StickerInfo sticker = this.sticker;
            // The counter is static on AdManager, so clicks add up across every adapter. In this
            // listener it resets only when an ad is actually shown.
            AdManager.stickerClickCount++;
            AdConfig.getInstance().getClass();
            if (AdConfig.isInterstitialEnabled()) {
                long clicks = AdManager.stickerClickCount;
                AdConfig.getInstance().getClass();
                // The preload starts two clicks early. With an interval of 5, clicks 3, 4 and any
                // later click each request a load, so an ad is likely ready by click 5.
                if (clicks >= AdConfig.getInterstitialInterval() - 2) {
                    AdManager.getInstance().loadInterstitial(MainApplication.instance);
                }
            }
            AdConfig.getInstance().getClass();
            if (AdConfig.isInterstitialEnabled()) {
                long clicks = AdManager.stickerClickCount;
                AdConfig.getInstance().getClass();
                // This is true at or past the interval. The count keeps growing past it until an
                // ad is available.
                if (clicks >= AdConfig.getInterstitialInterval()) {
                    InterstitialAd interstitialAd = AdManager.getInstance().takeInterstitial();
                    if (interstitialAd != null) {
                        AdManager.stickerClickCount = 0;
                        StickerFragment.openStickerDetail(sticker);
                        // The callback is attached before show, so it receives the ad's
                        // full-screen events.
                        interstitialAd.setFullScreenContentCallback(new StickerAdCallback(0));
                        interstitialAd.show(fragment.getActivity());
                    } else {
                        // No ad is ready, so this requests another and leaves the count as is, and
                        // the next click tries again.
                        AdManager.getInstance().loadInterstitial(MainApplication.instance);
                        StickerFragment.openStickerDetail(sticker);
                    }
                } else {
                    StickerFragment.openStickerDetail(sticker);
                }
            } else {
                StickerFragment.openStickerDetail(sticker);
            }
            Analytics.logEvent("event_click_sticker_from_home");
        }
    }
}
