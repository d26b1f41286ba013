package com.lanvedor.space.animated.main.bean;

/**
 * Closes every open related-sticker detail screen at once.
 */
public class FinishEvent {
}
