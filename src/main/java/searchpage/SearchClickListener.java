/*
 * One class serves two buttons, chosen by flag when it is made. Any flag other than 0 searches.
 */
package searchpage;

import android.view.View;

import com.lanvedor.space.animated.main.module.search.SearchActivity;

/**
 * flag 0: the back button closes the screen; 1: the search button searches the box's text.
 */
public final class SearchClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public final int flag;

    public SearchClickListener(SearchActivity activity, int flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        if (flag == 0) {
            activity.finish();
            return;
        }
        // Submitting the current text fires the box's onQueryTextSubmit, so this button takes the
        // same path as the keyboard.
        activity.searchView.setQuery(activity.searchView.getQuery(), true);
    }
}
