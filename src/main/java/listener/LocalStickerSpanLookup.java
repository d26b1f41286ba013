/*
 * Span lookup for the local sticker grid that asks the fragment's adapter for each position's view
 * type.
 */
package listener;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment;

/**
 * Spans of the local sticker grid: the bottom spacer (view type 2) takes the whole row of four,
 * every sticker cell one column.
 */
public final class LocalStickerSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final CreatStickerPackFragment fragment;

    public LocalStickerSpanLookup(CreatStickerPackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        // Reads localAdapter at call time, so the adapter must be set before the grid lays out.
        // The value 4 must equal the layout manager's span count.
        return fragment.localAdapter.getItemViewType(position) == 2 ? 4 : 1;
    }
}
