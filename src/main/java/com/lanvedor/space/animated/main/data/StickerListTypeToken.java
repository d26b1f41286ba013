/*
 * Captures the generic type List<StickerInfo> so that Gson can deserialize JSON into a typed
 * sticker list.
 */
package com.lanvedor.space.animated.main.data;

import com.lanvedor.space.animated.main.bean.StickerInfo;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class StickerListTypeToken extends TypeToken<List<StickerInfo>> {

    public StickerListTypeToken() {
        super();
    }
}
