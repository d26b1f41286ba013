/*
 * Gives a GridLayoutManager the column span for each item of the related-sticker screen. It looks
 * up the view type of each position in the activity's sticker adapter and widens types 3 to 5.
 */
package app.sticker.handlers;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity;

/**
 * Determines how many grid columns each item should span.
 * Item view types 3, 4 and 5 span two columns; all others span one.
 */
public final class RelatedStickerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Read on every lookup, so the lookup always follows the activity's current adapter.
     */
    public final StickerRelDetailActivity activity;

    public RelatedStickerSpanSizeLookup(StickerRelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getSpanSize(int position) {
        // The view type is read from the activity's adapter on every lookup, so the adapter must
        // be set before layout. A span of 2 needs a grid with at least two columns.
        int itemViewType = activity.stickerAdapter.getItemViewType(position);
        if (itemViewType == 3) {
            return 2;
        }
        if (itemViewType == 4) {
            return 2;
        }
        // For example, an item of view type 5 returns 2, so in a two-column grid it fills the
        // whole row.
        return itemViewType == 5 ? 2 : 1;
    }
}
