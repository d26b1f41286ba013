/*
 * Opens a related sticker and shows an interstitial ad every few clicks. Clicks are counted in the
 * static AdManager.stickerClickCount. An interstitial is preloaded from two clicks before the
 * configured interval, and at or past the interval the cached ad is taken and shown. The sticker
 * opens on every click, with or without an ad, and the click is then logged.
 */
package app.sticker.ui;

import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity;
import com.lanvedor.space.animated.main.module.sticker.widget.RelativeStickerAdapter;

import ads.cache.AdManager;
import app.sticker.handlers.StickerAdCallback;
import config.AdConfig;
import analytics.Analytics;

public final class RelDetailAdClickListener implements View.OnClickListener {
    public final RelativeStickerAdapter adapter;
    public final StickerInfo info;

    public RelDetailAdClickListener(RelativeStickerAdapter adapter, StickerInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        StickerRelDetailActivity activity = adapter.activity;
        if (activity != null) {
            StickerInfo sticker = info;
            // AdManager.stickerClickCount is shared by the sticker lists. It goes up on every click,
            // even when interstitials are disabled.
            AdManager.stickerClickCount = AdManager.stickerClickCount + 1;
            // Preload an interstitial shortly before the click threshold is reached
            if (AdConfig.getInstance().isInterstitialEnabled()) {
                // For example, with an interval of 5 a load is requested on click 3, and again on
                // every later click until the counter is reset. With an interval of 2 or less,
                // every click requests a load.
                if (AdManager.stickerClickCount >= AdConfig.getInstance().getInterstitialInterval() - 2) {
                    AdManager.getInstance().loadInterstitial(MainApplication.instance);
                }
            }
            if (AdConfig.getInstance().isInterstitialEnabled()) {
                if (AdManager.stickerClickCount >= AdConfig.getInstance().getInterstitialInterval()) {
                    InterstitialAd interstitialAd = AdManager.getInstance().takeInterstitial();
                    // When no ad is cached the counter is not reset, so each later click asks for
                    // a load and tries to take an ad again.
                    if (interstitialAd == null) {
                        AdManager.getInstance().loadInterstitial(MainApplication.instance);
                        activity.openSticker(sticker);
                    } else {
                        // The counter goes back to zero only when an ad is actually taken.
                        // openSticker runs before the ad is shown.
                        AdManager.stickerClickCount = 0;
                        activity.openSticker(sticker);
                        // StickerAdCallback in mode 1 receives the ad's full-screen events.
                        interstitialAd.setFullScreenContentCallback(new StickerAdCallback(1));
                        interstitialAd.show(activity);
                    }
                } else {
                    activity.openSticker(sticker);
                }
            } else {
                activity.openSticker(sticker);
            }
            Analytics.logEvent("event_click_relative_sticker");
        }
    }
}
