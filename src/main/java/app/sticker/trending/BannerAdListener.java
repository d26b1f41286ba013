package app.sticker.trending;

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

   // The loading view is hidden whether the ad loads or fails.
   @Override
   public final void onAdFailedToLoad(LoadAdError error) {
      super.onAdFailedToLoad(error);
      // GONE, so the hidden loading view also takes no layout space.
      this.holder.loadingView.setVisibility(View.GONE);
   }

   @Override
   public final void onAdLoaded() {
      super.onAdLoaded();
      this.holder.loadingView.setVisibility(View.GONE);
   }
}
