/*
 * Both fields start null and only the setters fill them, so a receiver has to check which id is
 * present, or whether both are.
 */
package com.lanvedor.space.animated.main.bean;

/**
 * Posted after a report: stickerId names a blocked sticker, authorId a blocked author. Feeds drop the
 * sticker and the profile screen refreshes its buttons.
 */
public class AddBlackEvent {

    public String stickerId;
    public String authorId;

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }
}
