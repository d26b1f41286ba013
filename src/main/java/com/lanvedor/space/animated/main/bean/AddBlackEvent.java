package com.lanvedor.space.animated.main.bean;

/**
 * Posted after a report: stickerId names a blocked sticker, telId a blocked author. Feeds drop the
 * sticker and the profile screen refreshes its buttons.
 */
public class AddBlackEvent {

    public String stickerId;
    public String telId;

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setTelId(String telId) {
        this.telId = telId;
    }
}
