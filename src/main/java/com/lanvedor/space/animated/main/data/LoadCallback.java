/*
 * Reports a sticker page load: either the loaded items and a flag, or an error.
 */
package com.lanvedor.space.animated.main.data;

import com.lanvedor.space.animated.main.bean.StickerInfo;

import java.util.List;

public interface LoadCallback {
    void onError();

    void onLoaded(List<StickerInfo> items, Boolean hasMore);
}
