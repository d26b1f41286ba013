package com.lanvedor.space.animated.main.module.edit.view;

/**
 * Takes a picked swatch as the colour of the text being edited.
 */
public interface StickerEditListener extends ColorListener {
    /**
     * @param color a color resource id
     */
    void onTextColor(int color);
}
