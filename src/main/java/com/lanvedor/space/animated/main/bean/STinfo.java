/*
 * Plain holder with a no-arg constructor, so a JSON parser can fill its three fields.
 */
package com.lanvedor.space.animated.main.bean;

/**
 * One sticker in a response of the sticker search API.
 */
public class STinfo {

    public String resourceUrl;
    public boolean animated;
    public long viewCount;

    public STinfo() {
    }
}
