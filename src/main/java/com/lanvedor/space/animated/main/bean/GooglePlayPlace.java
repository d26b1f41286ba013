package com.lanvedor.space.animated.main.bean;

/**
 * List row that links to the app's Play Store page; adapters recognise it by its type.
 */
public class GooglePlayPlace {
}
