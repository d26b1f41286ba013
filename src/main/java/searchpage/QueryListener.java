/*
 * A submit moves the word to the front of activity.history and cuts the list to three. It saves
 * the list, rebuilds the adapter with MySearchActivity's static converter and clears focus. It
 * then resets the no-more-data flag and starts the search at cursor 0L.
 */
package searchpage;

import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;

import app.sticker.util.CacheStore;

import com.lanvedor.space.animated.main.module.search.MySearchActivity;
import com.lanvedor.space.animated.main.module.search.SearchActivity;

/**
 * Submitting a word searches it from the first page and keeps it first in the history, which holds
 * the last three words.
 */
public final class QueryListener implements SearchView.OnQueryTextListener {
    public final SearchActivity activity;

    public QueryListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            // Returning true consumes a blank submit without searching.
            return true;
        }
        String word = query.trim();
        // A repeated word moves to the front rather than being listed twice. From [a,b,c], "b"
        // gives [b,a,c].
        activity.history.remove(word);
        activity.history.add(0, word);
        // From [a,b,c], "d" gives [d,a,b,c], which is then cut to [d,a,b].
        while (activity.history.size() > 3) {
            activity.history.remove(activity.history.size() - 1);
        }
        CacheStore.saveSearchHistory(activity.history);
        activity.historyAdapter.setHistoryData(MySearchActivity.toSuggestList(activity.history));
        activity.searchView.clearFocus();
        // Resetting here lets a new query load more pages after an earlier query reached its end.
        activity.refreshLayout.resetNoMoreData();
        SearchActivity.startSearch(activity, word, 0L, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
