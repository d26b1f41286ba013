/*
 * Gives a grid span size per feed item: view types 2 and 3 take two spans, all others one.
 */
package app.sticker.handlers;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvedor.space.animated.main.module.sticker.StickerFragment;

public final class StickerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final StickerFragment fragment;

    public StickerSpanSizeLookup(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int n) {
        // n is reused for the result after its position is read; for example, an item of view type
        // 3 returns 2.
        int viewType = this.fragment.adapter.getItemViewType(n);
        if (viewType == 2 || viewType == 3) {
            n = 2;
        } else {
            n = 1;
        }
        return n;
    }
}
