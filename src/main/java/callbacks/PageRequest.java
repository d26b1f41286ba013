/*
 * Tells the code that answers a page which screen asked for it and whether it is the first page,
 * so that code can update that screen. onFailed is the failure path. It casts target by kind, so
 * kind and the class of target must agree. All three fields are final and set once by the
 * constructor.
 */
package callbacks;

import android.view.View;

import com.lanvedor.space.animated.main.module.edit.ChoseSearchFragment;
import com.lanvedor.space.animated.main.module.search.SearchActivity;
import com.lanvedor.space.animated.main.module.sticker.StickerPackFragment;

import app.util.TargetHolder;

/**
 * The request of one result page: kind names the screen (1 StickerPackFragment, held by the
 * TargetHolder target, 5 ChoseSearchFragment, 9 MySearchActivity, 10 SearchActivity), target is that screen
 * and firstPage tells a first page, which replaces the shown results, from a further one, which is appended.
 */
public final class PageRequest {
    public final int kind;
    public final boolean firstPage;
    public final Object target;

    public PageRequest(int kind, Object target, boolean firstPage) {
        this.kind = kind;
        this.target = target;
        this.firstPage = firstPage;
    }

    /**
     * The page failed or came back empty: the spinner stops, the list stops waiting for more, and
     * a search screen left with no results shows its empty text. The pack page also ends its
     * refresh and has nothing more to load, as the title's paging has been reset.
     * (MySearchActivity's requests are answered by CompletionDispatcher alone.)
     */
    public final void onFailed() {
        // A kind other than 1, 5 or 10 matches no case, so onFailed does nothing for it.
        switch (kind) {
            case 1: {
                // Kind 1 reaches its fragment through the holder's own target field; a target of
                // any other class throws ClassCastException here.
                StickerPackFragment fragment = (StickerPackFragment) ((TargetHolder) target).target;
                fragment.loadingView.setVisibility(View.INVISIBLE);
                fragment.refreshLayout.finishRefresh();
                // Both pull states are ended, and then the layout is marked as having no more
                // data, so further load-more pulls stop for this list.
                fragment.refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            case 5: {
                ChoseSearchFragment fragment = (ChoseSearchFragment) target;
                fragment.loadingView.setVisibility(View.INVISIBLE);
                // finishLoadMore(false) ends the pull as unsuccessful without marking the list as
                // finished, unlike kind 1, so the user can pull again.
                fragment.refreshLayout.finishLoadMore(false);
                // The empty text appears only when nothing is listed at all, so a failed later
                // page leaves the earlier results on screen.
                if (fragment.adapter.results.size() == 0) {
                    fragment.emptyText.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 10: {
                SearchActivity activity = (SearchActivity) target;
                activity.loadingView.setVisibility(View.INVISIBLE);
                activity.refreshLayout.finishLoadMore(false);
                if (activity.resultAdapter.items.size() == 0) {
                    activity.emptyText.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }
}
