package com.lanvedor.space.animated.main.module.edit.view;

/**
 * Listener of a ColorAdapter: a ColorSelectListener takes the picked colour as the sticker
 * background, a StickerEditListener as the text colour.
 */
public interface ColorListener {
}
