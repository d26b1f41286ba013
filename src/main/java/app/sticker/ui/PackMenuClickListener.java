/*
 * Shows the report popup menu for one sticker pack, anchored to the clicked view. The pack info is
 * captured at construction, so each row needs its own listener. The adapter's listener is read at
 * click time and cast to StickerPackFragment, whose activity hosts the menu. A chosen item is
 * handled by SpamFlagMenuListener with that fragment and pack, and nothing happens when the
 * adapter has no listener.
 */
package app.sticker.ui;

import android.view.View;
import android.widget.PopupMenu;

import app.sticker.handlers.SpamFlagMenuListener;

import com.lanvedor.space.animated.main.bean.StickerPackInfo;
import com.lanvedor.space.animated.main.module.sticker.StickerPackFragment;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerPackAdapter;
import com.lanvedor.space.packs.R;

public final class PackMenuClickListener implements View.OnClickListener {
    public final OnlineStickerPackAdapter adapter;
    public final StickerPackInfo packInfo;

    public PackMenuClickListener(OnlineStickerPackAdapter adapter, StickerPackInfo packInfo) {
        this.adapter = adapter;
        this.packInfo = packInfo;
    }

    @Override
    public void onClick(View v) {
        PackListener listener = adapter.listener;
        if (listener != null) {
            StickerPackFragment fragment = (StickerPackFragment) listener;
            PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), v);
            popupMenu.getMenuInflater()
                    .inflate(R.menu.report_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new SpamFlagMenuListener(fragment, packInfo));
            popupMenu.show();
        }
    }
}
