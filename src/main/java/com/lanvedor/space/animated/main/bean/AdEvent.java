/*
 * Wraps one AdEventType, so a single event class carries every app-level moment. The type is final
 * and is fixed when the event is made.
 */
package com.lanvedor.space.animated.main.bean;

/**
 * App-level moments the ad code reacts to.
 */
public class AdEvent {

    public enum AdEventType {
        /** The app came back to the foreground: show a fresh app-open ad. */
        AdEventTypeForeGround,
        /** The app went to the background: preload an app-open ad. */
        AdEventTypeBackGround,
        /** Open the app's Play Store page. */
        EventJumpGp,
        /** The user left a sticker detail screen: maybe ask for a rating. */
        AdEventTypeDetailBack
    }

    public final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
