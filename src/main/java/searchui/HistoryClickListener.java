/*
 * The word is fixed when the listener is made, so a click searches the word the row was bound
 * with. The screen does the search through HistoryCallback.fillQuery; the adapter's activity must
 * implement that interface.
 */
package searchui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.animated.main.module.search.widget.SearchHistoryAdapter;

/**
 * A tap on a history word searches it again.
 */
public final class HistoryClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final String word;

    public HistoryClickListener(SearchHistoryAdapter adapter, RecyclerView.ViewHolder holder, String word) {
        this.adapter = adapter;
        this.holder = holder;
        this.word = word;
    }

    @Override
    public void onClick(View v) {
        ((HistoryCallback) adapter.activity).fillQuery(word);
    }
}
