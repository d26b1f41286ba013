package com.lanvedor.space.animated.main.module.edit.view;

/**
 * Listener of CuteImageView. A cut is handed on only while one is set; the view reaches the crop
 * fragment through the StickerStore that implements this.
 */
public interface CuteListener {
}
