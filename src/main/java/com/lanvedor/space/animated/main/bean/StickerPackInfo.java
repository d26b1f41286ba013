/*
 * Holds one pack's data in public fields filled through the no-arg constructor. It is code, not
 * any field name, that tells an animated pack from a static one.
 */
package com.lanvedor.space.animated.main.bean;

import java.util.Date;
import java.util.List;

/**
 * One online pack, as the Firestore "packs" documents carry it. It travels to the pack screen as
 * a JSON extra under "packInfo".
 */
public class StickerPackInfo {

    /** Document id; also the name of the pack's folder and zip under the files dir. */
    public String id;
    public String packName;
    public String authorId;
    public String authorName;
    public String trayImage;
    /** URL of the pack zip. */
    public String url;
    public List<String> thumbStickers;
    /** 700 for an animated pack, 600 for a static one. */
    public int code;
    public long downloadCount;
    public long likeCount;
    /** The "For you" feed orders and pages by it. */
    public Date updateTime;

    public StickerPackInfo() {
    }

    /**
     * getId is the only accessor; every other field is read directly.
     */
    public String getId() {
        return id;
    }
}
