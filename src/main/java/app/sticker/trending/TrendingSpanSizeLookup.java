package app.sticker.trending;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvedor.space.animated.main.module.trending.TrendingFragment;

public final class TrendingSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
   public final TrendingFragment fragment;

   public TrendingSpanSizeLookup(TrendingFragment fragment) {
      super();
      this.fragment = fragment;
   }

   // Items of view type 2 take a full row of three spans.
   @Override
   public final int getSpanSize(int position) {
      // Any other view type takes one span, so three such items share a row.
      return this.fragment.adapter.getItemViewType(position) == 2 ? 3 : 1;
   }
}
