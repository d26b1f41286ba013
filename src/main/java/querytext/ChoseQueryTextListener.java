/*
 * On submit, the fragment's state is reset in a fixed order before the request goes out. Focus is
 * cleared, searchTime goes back to 0 and the no-more-data flag is reset. The empty text is hidden
 * and the loading view is shown. Then SearchApi searches the trimmed query from cursor 0 with a
 * new PageRequest.
 */
package querytext;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import callbacks.PageRequest;
import com.lanvedor.space.animated.main.module.edit.ChoseSearchFragment;

import app.async.SearchApi;

/**
 * Submitting a word in the sticker maker's web image tab starts a new search: the cursor goes back
 * to 0 and the answer replaces the list (ResultCallback kind 7 loads the next pages).
 */
public final class ChoseQueryTextListener implements SearchView.OnQueryTextListener {
    public final ChoseSearchFragment fragment;

    public ChoseQueryTextListener(ChoseSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (TextUtils.isEmpty(query)) {
            // Returning false leaves an empty submit to SearchView's default handling.
            return false;
        }
        fragment.searchView.clearFocus();
        fragment.searchTime = 0L;
        // Without this reset, a previous query that reached its end would keep load-more disabled
        // for the new one.
        fragment.refreshLayout.resetNoMoreData();
        fragment.emptyText.setVisibility(View.GONE);
        fragment.loadingView.setVisibility(View.VISIBLE);
        SearchApi.getInstance().search(query.trim(), 0L, false, new PageRequest(5, fragment, true));
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // No live search while typing.
        return false;
    }
}
