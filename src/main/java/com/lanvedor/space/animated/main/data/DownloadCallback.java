package com.lanvedor.space.animated.main.data;

public interface DownloadCallback {
    void onError();

    /**
     * text is the finished file path; desc is the adapter's name.
     */
    void onFinished(String text, String desc);

    void onProgress(int value, int max, String desc);
}
