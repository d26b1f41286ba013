/*
 * The adapter's activity is cast to HistoryCallback at click time, so a screen that does not
 * implement it throws ClassCastException. The clearing itself is left to the screen.
 */
package searchui;

import android.view.View;

import com.lanvedor.space.animated.main.module.search.widget.SearchHistoryAdapter;

/**
 * The history header's button: the screen empties its history.
 */
public final class ClearHistoryListener implements View.OnClickListener {
    public final SearchHistoryAdapter adapter;

    public ClearHistoryListener(SearchHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((HistoryCallback) adapter.activity).clearHistory();
    }
}
