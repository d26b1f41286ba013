package com.google.firebase.storage;

import android.view.View;

import com.lanvedor.space.animated.main.module.edit.ChoseSearchFragment;
import com.lanvedor.space.animated.main.module.search.SearchActivity;
import com.lanvedor.space.animated.main.module.sticker.StickerPackFragment;

import app.util.TargetHolder;

/**
 * The request of one result page: a names the screen (1 StickerPackFragment, held by the
 * TargetHolder c, 5 ChoseSearchFragment, 9 MySearchActivity, 10 SearchActivity), c is that screen
 * and b tells a first page, which replaces the shown results, from a further one, which is appended.
 */
public final class e {
    public final int a;
    public final boolean b;
    public final Object c;

    public e(int kind, Object target, boolean firstPage) {
        this.a = kind;
        this.c = target;
        this.b = firstPage;
    }

    /**
     * The page failed or came back empty: the spinner stops, the list stops waiting for more, and
     * a search screen left with no results shows its empty text. The pack page also ends its
     * refresh and has nothing more to load, as the title's paging has been reset.
     * (MySearchActivity's requests are answered by CompletionDispatcher alone.)
     */
    public final void a() {
        switch (a) {
            case 1: {
                StickerPackFragment fragment = (StickerPackFragment) ((TargetHolder) c).target;
                fragment.loadingView.setVisibility(View.INVISIBLE);
                fragment.refreshLayout.finishRefresh();
                fragment.refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            case 5: {
                ChoseSearchFragment fragment = (ChoseSearchFragment) c;
                fragment.loadingView.setVisibility(View.INVISIBLE);
                fragment.refreshLayout.finishLoadMore(false);
                if (fragment.adapter.results.size() == 0) {
                    fragment.emptyText.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 10: {
                SearchActivity activity = (SearchActivity) c;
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
