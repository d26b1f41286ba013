/*
 * Builds a fresh StickerInfo from the search result each time it is clicked and opens it through
 * the static SearchActivity.openStickerDetail. Only id, original, thumb and code are set.
 */
package searchui;

import android.net.Uri;
import android.view.View;

import com.lanvedor.space.animated.main.bean.STinfo;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.search.SearchActivity;
import com.lanvedor.space.animated.main.module.search.widget.SearchAdapter;

/**
 * A tap on a search result opens it in the sticker detail. The search API gives only the image, so
 * the sticker is made from it: the image as original and thumb, its file name (without the
 * extension) as id, code 300 for an animated one and 200 for a static one.
 */
public final class ResultClickListener implements View.OnClickListener {
    public final SearchAdapter adapter;
    public final STinfo result;

    public ResultClickListener(SearchAdapter adapter, STinfo result) {
        this.adapter = adapter;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        StickerInfo sticker = new StickerInfo();
        // A URL whose path ends in /s/cat.webp gives the segment cat.webp and the id cat, and
        // a.b.webp gives a.b. A name with no dot stays unchanged, and a URL with no path segment
        // gives a null id.
        String name = Uri.parse(result.resourceUrl).getLastPathSegment();
        sticker.id = name == null ? null : name.replaceAll("\\.[^.]*$", "");
        sticker.original = result.resourceUrl;
        sticker.thumb = result.resourceUrl;
        // animated true gives 300; false gives 200.
        sticker.code = result.animated ? 300 : 200;
        SearchActivity.openStickerDetail(sticker);
    }
}
