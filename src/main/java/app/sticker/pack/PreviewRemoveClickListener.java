/*
 * Removes a sticker from the pack being built when its preview item is tapped. It reaches the
 * CreatStickerPackFragment through the adapter's listener, drops the sticker from selectedStickers
 * and clears its selected flag. It then refreshes the preview adapter, the local grid and the
 * sticker list so all of them show the same selection. Nothing happens if the listener is null.
 */
package app.sticker.pack;

import android.view.View;

import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment;
import com.lanvedor.space.animated.main.module.pack.view.widget.StickerPreviewAdapter;
import app.sticker.callbacks.CallbackHolder;

import java.util.ArrayList;

public final class PreviewRemoveClickListener implements View.OnClickListener {
    public final StickerPreviewAdapter adapter;
    public final LocalSticker sticker;

    public PreviewRemoveClickListener(StickerPreviewAdapter adapter, LocalSticker sticker) {
        this.adapter = adapter;
        this.sticker = sticker;
    }

    @Override
    public void onClick(View view) {
        StickerPreviewListener listener = adapter.listener;
        if (listener == null) {
            return;
        }
        // Assumes the listener is a CallbackHolder whose target is the pack fragment; otherwise
        // the cast throws ClassCastException.
        CreatStickerPackFragment fragment = (CreatStickerPackFragment) ((CallbackHolder) listener).target;
        ArrayList<LocalSticker> selectedStickers = fragment.selectedStickers;

        LocalSticker selected = PreviewRemoveClickListener.this.sticker;
        if (selectedStickers.contains(selected)) {
            selectedStickers.remove(selected);
        }
        selected.setSelected(false);
        fragment.previewAdapter.updateStickers(fragment.selectedStickers);
        fragment.localAdapter.notifyDataSetChanged();
        fragment.refreshStickerList();
    }
}
