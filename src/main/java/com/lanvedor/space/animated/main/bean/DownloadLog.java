/*
 * Builds the record of one download from a sticker's id and code. The public no-arg constructor
 * and plain fields are what the Firestore mapping needs.
 */
package com.lanvedor.space.animated.main.bean;

import java.util.Date;

/**
 * One sticker download, written to the Firestore "download_log" collection.
 */
public class DownloadLog {

    public String stickerId;
    public long code;
    public Date time;

    public DownloadLog() {
    }

    /**
     * A log of downloading the given sticker now.
     */
    public static DownloadLog buildLog(StickerInfo stickerInfo) {
        DownloadLog log = new DownloadLog();
        log.stickerId = stickerInfo.id;
        log.code = stickerInfo.code;
        // The time comes from the device clock at the moment buildLog runs.
        log.time = new Date();
        return log;
    }
}
