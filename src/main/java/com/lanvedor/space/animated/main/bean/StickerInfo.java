/*
 * Holds one sticker's data in public fields with matching getters and setters, which Firestore and
 * Gson fill through the no-arg constructor. buildStickerName is its only logic, deriving the local
 * file name from an id alone.
 */
package com.lanvedor.space.animated.main.bean;

import java.util.Date;

/**
 * One online sticker, as the Firestore "stickeres" / "st_stickers" documents carry it. It also
 * travels between screens as a JSON extra under "sticker", so it keeps a public no-arg
 * constructor and plain fields.
 */
public class StickerInfo {

    /**
     * The document id; DownloadLog.buildLog copies it, and buildStickerName is fed it to name the
     * local file.
     */
    public String id;
    /** Full-size image URL, or a "file" URI for a sticker made on this device. */
    public String original;
    public String thumb;
    /** Alternative thumbnail URL, preferred when the remote config enables it. */
    public String thumbImg;
    /** Alternative original URL, preferred when the remote config enables it. */
    public String originImg;
    public String authorId;
    public String authorName;
    /** Download count; the Hot feeds order and page by it. */
    public long dCount;
    public long likeCount;
    /** 200 for a static sticker, 300 for an animated one. */
    public long code;
    public long contentLang;
    public long thumbStatus;
    /** The Daily and Trending feeds order and page by it. */
    public Date updateTime;

    public StickerInfo() {
    }

    /**
     * The local file name of a sticker, e.g. "42" gives "stk_wa_42.webp". ExcludedIds reads the id
     * back out of names of this form.
     */
    public static String buildStickerName(String id) {
        // The id is not checked, so a null id gives "stk_wa_null.webp" rather than an error;
        // callers must pass a real id.
        return "stk_wa_" + id + ".webp";
    }

    /**
     * The getters and setters only read or write the public fields, so direct field access and
     * accessor access always see the same value.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginal() {
        return original;
    }

    public String getThumb() {
        return thumb;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getOriginImg() {
        return originImg;
    }

    public void setOriginImg(String originImg) {
        this.originImg = originImg;
    }

    public String getAuthorName() {
        return authorName;
    }

    public long getdCount() {
        return dCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getCode() {
        return code;
    }
}
