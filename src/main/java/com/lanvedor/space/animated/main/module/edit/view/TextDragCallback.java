package com.lanvedor.space.animated.main.module.edit.view;

/**
 * Owner of the DragTextView overlays (MaskPicFragment): told when one is dragged, dropped,
 * deleted or tapped for editing.
 */
public interface TextDragCallback {
}
