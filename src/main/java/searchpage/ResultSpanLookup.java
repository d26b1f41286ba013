/*
 * Sets each cell's width in the result grid; only an AdView item is widened.
 */
package searchpage;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.ads.AdView;
import com.lanvedor.space.animated.main.module.search.SearchActivity;

/**
 * In the three-column result grid a banner takes a whole row, a sticker one cell.
 */
public final class ResultSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final SearchActivity activity;

    public ResultSpanLookup(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // Items s, s, AdView, s lay out as rows [s,s], [AdView], [s]. The banner does not fit
        // beside two stickers, so it starts a new row.
        return activity.resultAdapter.items.get(position) instanceof AdView ? 3 : 1;
    }
}
