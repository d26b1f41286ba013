/*
 * Wraps a NetworkType, of which only the error value exists. The type is fixed when the event is
 * made.
 */
package com.lanvedor.space.animated.main.bean;

/**
 * Network state for the feed screen: an error type shows its status view.
 */
public class NetworkEventMSG {

    public enum NetworkType {
        NetworkTypeError
    }

    public final NetworkType type;

    public NetworkEventMSG(NetworkType type) {
        this.type = type;
    }

    public NetworkType getType() {
        return type;
    }
}
