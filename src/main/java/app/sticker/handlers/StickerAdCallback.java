/*
 * Keeps AdManager's pending count in step with full-screen ads: each impression increments it and
 * each dismissal decrements it. Every switch branch, including default, does the same, so mode
 * does not change behaviour.
 */
package app.sticker.handlers;

import com.google.android.gms.ads.FullScreenContentCallback;

import ads.cache.AdManager;

public final class StickerAdCallback extends FullScreenContentCallback {
    public final int mode;

    public StickerAdCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // Calls the superclass first, then decrements; an impression with no later dismissal
        // leaves the count raised by one.
        switch (mode) {
            case 0:
                super.onAdDismissedFullScreenContent();
                AdManager.getInstance().decrementPending();
                return;
            case 1:
                super.onAdDismissedFullScreenContent();
                AdManager.getInstance().decrementPending();
                return;
            case 2:
                super.onAdDismissedFullScreenContent();
                AdManager.getInstance().decrementPending();
                return;
            default:
                super.onAdDismissedFullScreenContent();
                AdManager.getInstance().decrementPending();
                return;
        }
    }

    @Override
    public final void onAdImpression() {
        // Pairs with the dismissal callback: one impression then one dismissal takes the count
        // from 0 to 1 and back to 0.
        switch (mode) {
            case 0:
                super.onAdImpression();
                AdManager.getInstance().incrementPending();
                return;
            case 1:
                super.onAdImpression();
                AdManager.getInstance().incrementPending();
                return;
            case 2:
                super.onAdImpression();
                AdManager.getInstance().incrementPending();
                return;
            default:
                super.onAdImpression();
                AdManager.getInstance().incrementPending();
                return;
        }
    }
}
