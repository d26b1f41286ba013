/*
 * A plain enum with no fields, declared in the order hand, square, circle.
 */
package com.lanvedor.space.animated.main.module.edit.view;

/**
 * Shape of the cut in CuteImageView: a freehand outline, a square or a circle.
 */
public enum CuteMode {
    CuteModeHand,
    CuteModeSquare,
    CuteModeCircle
}
