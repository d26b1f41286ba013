/*
 * Ad callback for a banner in a related-sticker list row. Both outcomes collapse the row's loading
 * indicator, so the spinner never stays up once the request ends.
 */
package app.sticker.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Hides the holder's loading indicator once the banner request ends, whether it loaded or failed.
 */
public final class RelatedBannerAdListener extends AdListener {
        /**
         * The row holder whose loadingIndicator view is hidden; it must be set before the ad
         * finishes loading.
         */
        public final LoadingViewHolder holder;

        public RelatedBannerAdListener(LoadingViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // GONE removes the indicator from layout, unlike INVISIBLE, so the banner can take its
            // space.
            holder.loadingIndicator.setVisibility(View.GONE);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            holder.loadingIndicator.setVisibility(View.GONE);
        }
    }
