/*
 * Hides the holder's loading view once a banner ad settles, whether it loaded or failed. Each
 * callback first passes the event on to the base AdListener.
 */
package app.sticker.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.lanvedor.space.animated.main.module.sticker.widget.BannerAdViewHolder;

public final class BannerAdListener extends AdListener {
    public final BannerAdViewHolder holder;

    public BannerAdListener(BannerAdViewHolder holder) {
        super();
        this.holder = holder;
    }

    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // GONE, so the placeholder also gives up its layout space.
        holder.loadingView.setVisibility(View.GONE);
    }

    public final void onAdLoaded() {
        super.onAdLoaded();
        // This matches the failure path, so the placeholder goes away on either outcome.
        holder.loadingView.setVisibility(View.GONE);
    }
}
