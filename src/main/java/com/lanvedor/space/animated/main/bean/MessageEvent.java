/*
 * Carries an optional sticker id. The no-arg form leaves it null, which tells a pack change apart
 * from a download.
 */
package com.lanvedor.space.animated.main.bean;

/**
 * Posted when the local packs or stickers changed. A download names the sticker it added; pack
 * changes post it without an id.
 */
public class MessageEvent {

    public String stickerId;

    public MessageEvent() {
    }

    public MessageEvent(String stickerId) {
        this.stickerId = stickerId;
    }

    public String getStickerId() {
        return stickerId;
    }
}
