package app.sticker.handlers;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity;

/**
 * Runnable for StickerRelDetailActivity. actionId 0 scrolls the list, and any other value ends the
 * wait after an add click and lets the pack go to the messenger.
 */
public final class StickerRelScrollTask implements Runnable {

    public final int actionId;
    public final StickerRelDetailActivity activity;

    public StickerRelScrollTask(StickerRelDetailActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                LinearLayoutManager linearLayoutManager = activity.gridLayoutManager;
                // Before the layout manager exists, the scroll is skipped rather than retried.
                if (linearLayoutManager != null) {
                    // Puts item 1 at an offset of 130 pixels from the list's top edge.
                    linearLayoutManager.scrollToPositionWithOffset(1, 130);
                    return;
                }
                return;
            default:
                StickerRelDetailActivity stickerRelDetailActivity = activity;
                // animating is cleared before downloadSticker runs, so downloadSticker no longer
                // sees the wait.
                stickerRelDetailActivity.animating = false;
                stickerRelDetailActivity.downloadSticker();
                return;
        }
    }
}
