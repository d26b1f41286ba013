package com.lanvedor.space.animated.main.module.edit.view;

/**
 * Takes a picked swatch as the background of the sticker being edited.
 */
public interface ColorSelectListener extends ColorListener {
    /**
     * @param colorRes a color resource id
     */
    void setBackgroundColor(int colorRes);
}
