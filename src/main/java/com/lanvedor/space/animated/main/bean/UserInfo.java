/*
 * Holds one user's profile in public fields with getters. The no-arg constructor lets Firestore
 * and ARouter's JSON service fill it.
 */
package com.lanvedor.space.animated.main.bean;

import java.util.List;

/**
 * A signed-in user, as the Firestore "users" documents carry it. It also travels between screens
 * through ARouter's object extras ("author", "userInfo").
 */
public class UserInfo {

    public String authorId;
    public String name;
    public String photo_url;
    /** Ids of the authors this user follows. */
    public List<String> follow_author;
    public long followed_count;
    /** Ids of the authors this user has blocked. */
    public List<String> blocked;
    public long stickerCount;
    public String u;
    public long sta;

    public UserInfo() {
    }

    /**
     * Builds a user with only an id, a name and sta. The lists stay null, so code reading
     * follow_author or blocked must allow for null.
     */
    public UserInfo(String authorId, String name, long sta) {
        this.authorId = authorId;
        this.name = name;
        this.sta = sta;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public List<String> getFollow_author() {
        return follow_author;
    }

    public long getFollowed_count() {
        return followed_count;
    }

    /**
     * getBlocked returns the stored list itself, so changes made through it change this user.
     */
    public List<String> getBlocked() {
        return blocked;
    }

    public long getStickerCount() {
        return stickerCount;
    }

    public void setU(String u) {
        this.u = u;
    }
}
