/*
 * Shows a native ad on the splash screen using an ad that was loaded ahead of time. When the view
 * is created, the fragment takes the entry for the splash ad unit out of AdManager's appOpenCache
 * and binds that ad's assets into the NativeAdView. It then asks AdManager to load another native
 * ad for the same unit. The ad is held in nativeAd until onDestroyView destroys it, so each cached
 * ad is shown by one fragment and released with its view.
 */
package com.lanvedor.space.animated.main.module.ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import clicks.FragmentClickListener;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lanvedor.space.packs.R;

import java.util.HashMap;

import ads.cache.AdManager;
import ads.cache.AdCacheEntry;

import com.lanvedor.space.animated.main.data.ExcludedIds;

public class SplashAdFragment extends Fragment {

  /**
   * Ad currently bound to the view; null when the cache had nothing for the splash unit, and again
   * after onDestroyView.
   */
  public NativeAd nativeAd;

  @Nullable
  @Override
  public final View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.splash_ad_fragment_layout, container, false);
  }

  @Override
  public final void onDestroyView() {

    // Releases the ad together with the view that displayed it; the null check lets this run when
    // no cached ad was found.
    if (nativeAd != null) {
      nativeAd.destroy();
      nativeAd = null;
    }
    super.onDestroyView();
  }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    NativeAdView adView = view.findViewById(R.id.native_ad_view);
    View btn = view.findViewById(R.id.go_to_app);
    btn.setOnClickListener(new FragmentClickListener(this, 3));

    String adUnitId = AdManager.getInstance().getSplashAdUnitId();
    // Take the preloaded ad for this unit out of the cache
    HashMap cache = AdManager.getInstance().appOpenCache;
    // A missing entry leaves ad null: nothing is bound below, but a new load is still requested at
    // the end.
    AdCacheEntry entry = (AdCacheEntry) cache.get(adUnitId);
    NativeAd ad;
    if (entry == null) {
      ad = null;
    } else {
      ad = entry.nativeAd;
      // Removing the entry hands each cached ad to only one fragment, so a later show depends on
      // the load requested at the end of this method.
      cache.remove(adUnitId);
      NativeAd cachedAd = entry.nativeAd;
      if (cachedAd != null) {
        try {
          // The paid-event listener is attached inside a try so that a failure here does not stop
          // the ad from being shown.
          cachedAd.setOnPaidEventListener(new ExcludedIds(8));
        } catch (Exception ignored) {
        }
      }
    }
    this.nativeAd = ad;

    // Asset views are registered on the NativeAdView before setNativeAd is called at the end,
    // since the SDK reads them when the ad is attached.
    if (adView != null && nativeAd != null) {
      adView.setMediaView(adView.findViewById(R.id.ad_media));
      adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
      adView.setBodyView(adView.findViewById(R.id.ad_body));
      adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
      adView.setIconView(adView.findViewById(R.id.ad_app_icon));
      adView.setPriceView(adView.findViewById(R.id.ad_price));
      adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
      adView.setStoreView(adView.findViewById(R.id.ad_store));
      adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

      ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
      // Headline and media, unlike the optional assets below, are filled without null checks, so
      // the layout must provide ad_headline as a TextView and ad_media as a MediaView.
      adView.getMediaView().setMediaContent(ad.getMediaContent());

      TextView adNotificationTextView = adView.findViewById(R.id.ad_notification_view);
      if (adNotificationTextView != null) {
        adNotificationTextView.setVisibility(View.VISIBLE);
      }

      TextView adRatingStarTextView = adView.findViewById(R.id.ad_rating_star_tv);
      if (adRatingStarTextView != null) {
        // A rating of 4.5 appears as the text "4.5"; a missing rating hides the label but keeps
        // its space.
        if (ad.getStarRating() == null) {
          adRatingStarTextView.setVisibility(View.INVISIBLE);
        } else {
          adRatingStarTextView.setText(ad.getStarRating() + "");
          adRatingStarTextView.setVisibility(View.VISIBLE);
        }
      }

      // Absent optional assets use INVISIBLE so the layout keeps its shape; only the advertiser
      // line further down uses GONE and gives up its space.
      if (adView.getBodyView() != null) {
        if (ad.getBody() == null) {
          adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
          adView.getBodyView().setVisibility(View.VISIBLE);
          ((TextView) adView.getBodyView()).setText(ad.getBody());
        }
      }

      if (adView.getCallToActionView() != null) {
        if (ad.getCallToAction() == null) {
          adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
          adView.getCallToActionView().setVisibility(View.VISIBLE);
          ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }
      }

      if (adView.getIconView() != null) {
        if (ad.getIcon() == null) {
          adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
          ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
          adView.getIconView().setVisibility(View.VISIBLE);
        }
      }

      if (adView.getPriceView() != null) {
        if (ad.getPrice() == null) {
          adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
          adView.getPriceView().setVisibility(View.VISIBLE);
          ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }
      }

      if (adView.getStoreView() != null) {
        if (ad.getStore() == null) {
          adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
          adView.getStoreView().setVisibility(View.VISIBLE);
          ((TextView) adView.getStoreView()).setText(ad.getStore());
        }
      }

      if (adView.getStarRatingView() != null) {
        if (ad.getStarRating() == null) {
          adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
          ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
          adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
      }

      if (adView.getAdvertiserView() != null) {
        if (ad.getAdvertiser() == null) {
          adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
          ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
          adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
      }

      // Called last, so every asset view above is already registered and filled when the ad is
      // attached.
      adView.setNativeAd(nativeAd);
    }

    // Requests another native ad for the same unit whether or not one was shown here, since the
    // cached entry was removed above.
    AdManager.getInstance().loadNativeAd(adUnitId);
  }
}
