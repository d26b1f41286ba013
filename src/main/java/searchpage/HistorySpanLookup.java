/*
 * Sets each cell's width in the search screen's history grid. Every item in
 * activity.historyAdapter.items must be a SearchSuggest, or the cast throws.
 */
package searchpage;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvedor.space.animated.main.bean.SearchSuggest;
import com.lanvedor.space.animated.main.module.search.SearchActivity;

/**
 * In the two-column history grid trending words sit two to a row; the history words and both
 * headers take a whole row.
 */
public final class HistorySpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final SearchActivity activity;

    public HistorySpanLookup(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // Type 1 takes one of two columns; any other type takes both. Types 0,1,1 lay out as rows
        // [0], [1,1].
        return ((SearchSuggest) activity.historyAdapter.items.get(position)).getType() == 1 ? 1 : 2;
    }
}
