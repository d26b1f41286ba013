/*
 * Holds one page's stickers and its cursor; the fields are filled through the no-arg constructor.
 */
package com.lanvedor.space.animated.main.bean;

import java.util.List;

/**
 * One page of the sticker search API. A positive nextCursor means more pages follow.
 */
public class STResponse {

    public List<STinfo> stickers;
    public long nextCursor;

    public STResponse() {
    }
}
