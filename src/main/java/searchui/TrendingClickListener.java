/*
 * The word is read from the suggestion with getWord at click time. It is searched through
 * HistoryCallback.fillQuery, the same call a history word uses, so the adapter's activity must
 * implement that interface.
 */
package searchui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.animated.main.bean.SearchSuggest;
import com.lanvedor.space.animated.main.module.search.widget.SearchHistoryAdapter;

/**
 * A tap on a trending word searches it.
 */
public final class TrendingClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final SearchSuggest suggest;

    public TrendingClickListener(SearchHistoryAdapter adapter, RecyclerView.ViewHolder holder, SearchSuggest suggest) {
        this.adapter = adapter;
        this.holder = holder;
        this.suggest = suggest;
    }

    @Override
    public void onClick(View v) {
        ((HistoryCallback) adapter.activity).fillQuery(suggest.getWord());
    }
}
