package com.lanvedor.space.animated.main.data;

import com.lanvedor.space.animated.main.bean.StickerInfo;

import java.util.List;

import x8.a_2;

/**
 * As a subclass, it keeps List<StickerInfo> in its generic superclass signature, where reflection
 * can read it at runtime.
 */
class StickerListTypeToken extends a_2<List<StickerInfo>> {

    public StickerListTypeToken() {
        super();
    }
}
