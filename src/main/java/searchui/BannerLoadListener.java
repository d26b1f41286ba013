/*
 * An AdListener set on a result banner. Both outcomes hide the holder's loadingView, and no retry
 * follows a failure.
 */
package searchui;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.lanvedor.space.animated.main.module.sticker.widget.BannerAdViewHolder;

/**
 * Stops a result banner's spinner once its ad has loaded or failed to.
 */
public final class BannerLoadListener extends AdListener {
    public final BannerAdViewHolder holder;

    public BannerLoadListener(BannerAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdLoaded() {
        holder.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        // The error is not read; the spinner is hidden just as on success.
        holder.loadingView.setVisibility(View.GONE);
    }
}
