/*
 * A submit runs these steps in order: move the word to the front of searchHistory, cut the list to
 * three, save it through CacheStore, rebuild the adapter's items, clear focus, then search through
 * performSearch.
 */
package searchactions;

import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;

import app.sticker.util.CacheStore;

import com.lanvedor.space.animated.main.module.search.MySearchActivity;

/**
 * Submitting a word searches it from the first page and keeps it first in the history, which holds
 * the last three words.
 */
public final class SearchQueryTextListener implements SearchView.OnQueryTextListener {
    public final MySearchActivity activity;

    public SearchQueryTextListener(MySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            // Returning true consumes a blank submit without searching.
            return true;
        }
        String word = query.trim();
        // Removing before adding moves a repeated word to the front instead of listing it twice.
        // From [a,b,c], "c" gives [c,a,b].
        activity.searchHistory.remove(word);
        activity.searchHistory.add(0, word);
        // From [a,b,c], "d" gives [d,a,b,c], which is then cut to [d,a,b]. The loop also shortens
        // a longer list that was loaded.
        while (activity.searchHistory.size() > 3) {
            activity.searchHistory.remove(activity.searchHistory.size() - 1);
        }
        CacheStore.saveSearchHistory(activity.searchHistory);
        activity.historyAdapter.setHistoryData(MySearchActivity.toSuggestList(activity.searchHistory));
        activity.searchView.clearFocus();
        MySearchActivity.performSearch(activity, word, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
