/*
 * Sets each history-grid cell's width from the type of the item at that position. Every item in
 * activity.historyAdapter.items must be a SearchSuggest, or the cast throws.
 */
package searchactions;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvedor.space.animated.main.bean.SearchSuggest;
import com.lanvedor.space.animated.main.module.search.MySearchActivity;

/**
 * In the two-column history grid trending words sit two to a row; the history words and both
 * headers take a whole row.
 */
public final class HistorySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final MySearchActivity activity;

    public HistorySpanSizeLookup(MySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // Type 1 takes one of two columns; any other type takes both. Types 0,1,1,2 lay out as
        // rows [0], [1,1], [2].
        return ((SearchSuggest) activity.historyAdapter.items.get(position)).getType() == 1 ? 1 : 2;
    }
}
