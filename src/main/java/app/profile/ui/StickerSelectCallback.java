/*
 * Callback contract through which a chosen StickerInfo is handed to its listener.
 */
package app.profile.ui;

import com.lanvedor.space.animated.main.bean.StickerInfo;

public interface StickerSelectCallback {
    void onStickerSelected(StickerInfo stickerInfo);
}
