/*
 * Starts the next page for owner each time a refresh layout is pulled past its end, with kind
 * choosing which request goes out. The answer comes back through the callback object passed along
 * with the request. owner and kind are fixed at construction, and owner must be of the class that
 * kind's case casts to.
 */
package callbacks;

import androidx.annotation.NonNull;

import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.StickerCache;
import com.lanvedor.space.animated.main.module.edit.ChoseSearchFragment;
import com.lanvedor.space.animated.main.module.sticker.StickerFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import app.async.SearchApi;
import app.core.DynamicHolder;
import app.sticker.handlers.CallbackAdapter;

import java.util.List;

/**
 * Loads the next page when a list is pulled past its end; kind says whose list: 2 a sticker feed
 * (StickerFragment), 7 the web image search of the sticker maker (ChoseSearchFragment). Kind 14
 * takes a loaded list instead: an author's stickers for a profile's sticker page
 * (CreateStickerFragment).
 */
public final class ResultCallback implements OnLoadMoreListener {

    public final Object owner;
    public final int kind;

    public ResultCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Kinds other than 2 and 7 start no request here, and that includes 14.
        switch (kind) {
            case 2: {
                // the feed goes on from the cursor of its last page
                StickerFragment fragment = (StickerFragment) owner;
                // The same FALSE goes both to loadStickers and to the CallbackAdapter, so the load
                // and its handler agree that this is not a refresh.
                Boolean refresh = Boolean.FALSE;
                StickerCache.loadStickers(fragment.titleInfo, refresh, new CallbackAdapter(16, fragment.presenter, refresh));
                break;
            }
            case 7: {
                // the search goes on from the cursor the last answer gave
                ChoseSearchFragment fragment = (ChoseSearchFragment) owner;
                // The query is trimmed, so trailing spaces do not change it. The PageRequest is
                // built with kind 5 and firstPage false, so a failure runs onFailed's kind 5
                // branch, which ends this pull.
                SearchApi.getInstance().search(fragment.searchView.getQuery().toString().trim(), fragment.searchTime, false, new PageRequest(5, fragment, false));
                break;
            }
        }
    }

    /**
     * Kind 14: the author's stickers are shown the way the page shows its uploaded ones.
     */
    public void onLoaded(List<StickerInfo> list, Boolean noMore) {
        // kind is not checked here: every call builds a DynamicHolder on owner with 16 and passes
        // the list and noMore through unchanged.
        new DynamicHolder(owner, 16).onLoaded(list, noMore);
    }
}
