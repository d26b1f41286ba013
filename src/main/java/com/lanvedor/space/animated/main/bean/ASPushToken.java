/*
 * Holds one token record. The empty constructor lets Firestore build it from a document, and the
 * other constructor fills every field except sta.
 */
package com.lanvedor.space.animated.main.bean;

/**
 * A messaging token, stored as the Firestore document "push_token/&lt;token&gt;".
 */
public class ASPushToken {

    public String token;
    public long country;
    public String userId;
    public long sta;

    public ASPushToken() {
    }

    public ASPushToken(String token, long country, String userId) {
        this.token = token;
        this.country = country;
        this.userId = userId;
    }
}
