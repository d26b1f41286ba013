/*
 * An AdMob listener whose mode, fixed at construction, decides the extra behaviour: in mode 0 each
 * impression also logs "event_imp_rel_ad", and in mode 1 a load failure returns without calling
 * the superclass callback. Any other mode passes both callbacks straight to AdListener.
 */
package app.sticker.ui;

import analytics.Analytics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdEventListener extends AdListener {
    public final int mode;

    public AdEventListener(int mode) {
        this.mode = mode;
    }

    private void reportLoadError(LoadAdError adError) {
    }

    @Override
    public void onAdImpression() {
        switch (this.mode) {
            case 0:
                super.onAdImpression();
                Analytics.logEvent("event_imp_rel_ad");
                return;
            default:
                super.onAdImpression();
                return;
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        switch (this.mode) {
            case 1:
                break;
            default:
                super.onAdFailedToLoad(adError);
                return;
        }
    }
}
