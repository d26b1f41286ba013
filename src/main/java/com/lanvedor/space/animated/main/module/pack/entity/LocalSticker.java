/*
 * Plain mutable bean with a public no-argument constructor and get/set pairs, the shape that
 * reflective JSON mappers need to rebuild it. It holds a file name, a StickerType and a check
 * flag.
 */
package com.lanvedor.space.animated.main.module.pack.entity;

import stickers.StickerType;

/**
 * A sticker file kept on this device, as the pack editor and the profile grid list it. selected is
 * the editor's check mark. It travels to the pack editor as a JSON extra under "selected".
 */
public class LocalSticker {

    /** File name under the sticker folder, e.g. "stk_wa_42.webp". */
    public String stickerName;
    public StickerType type;
    /**
     * Defaults to false, so a freshly built sticker starts unchecked.
     */
    public boolean selected;

    public LocalSticker() {
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public StickerType getType() {
        return type;
    }

    public void setType(StickerType type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
