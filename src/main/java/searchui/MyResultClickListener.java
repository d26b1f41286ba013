/*
 * Captures the result's sticker when the listener is made. The click calls the static
 * MySearchActivity.openStickerDetail, so it needs no activity instance.
 */
package searchui;

import android.view.View;

import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.search.MySearchActivity;
import com.lanvedor.space.animated.main.module.search.widget.MySearchAdapter;

/**
 * A tap on one of my search's results opens it in the sticker detail.
 */
public final class MyResultClickListener implements View.OnClickListener {
    public final MySearchAdapter adapter;
    public final StickerInfo sticker;

    public MyResultClickListener(MySearchAdapter adapter, StickerInfo sticker) {
        this.adapter = adapter;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View v) {
        MySearchActivity.openStickerDetail(sticker);
    }
}
