/*
 * Handles a tap on one trending sticker by logging an analytics event and building a
 * RouteDispatcher that carries that sticker, then calling defaultFragment on it. The adapter and
 * sticker are fixed at construction, so each bound item needs its own instance.
 */
package app.sticker.trending;

import android.view.View;

import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.trending.TrendingAdapter;

import config.AdConfig;
import analytics.Analytics;
import router.RouteDispatcher;

public final class TrendingStickerClickListener implements View.OnClickListener {
   public final TrendingAdapter adapter;
   public final StickerInfo sticker;

   public TrendingStickerClickListener(TrendingAdapter adapter, StickerInfo sticker) {
      this.adapter = adapter;
      this.sticker = sticker;
   }

   @Override
   public final void onClick(View view) {
      // Acts only when the adapter's listener is set; otherwise the tap is ignored and no event is
      // logged.
      if (this.adapter.listener != null) {
         Analytics.logEvent("event_click_sticker_from_trending");
         AdConfig.getInstance();
         RouteDispatcher route;
         // The ad flag changes only the route path: reldetail when it is enabled, detail
         // otherwise. Both branches attach the sticker under the "sticker" key.
         if (AdConfig.isAdEnabled()) {
            route = new RouteDispatcher(MainApplication.instance);
            route.path = "/module/sticker/reldetail";
            route.targetType = "type_activity";
            route.putJsonExtra(this.sticker, "sticker");
            route.defaultFragment();
         } else {
            route = new RouteDispatcher(MainApplication.instance);
            route.path = "/module/sticker/detail";
            route.targetType = "type_activity";
            route.putJsonExtra(this.sticker, "sticker");
            route.defaultFragment();
         }
      }
   }
}
