package com.lanvedor.space.animated.main.data;

public interface DownloadCallback {
    void onError();

    /**
     * path is the finished file path; name is the adapter's name.
     */
    void onFinished(String path, String name);

    void onProgress(int progress, int total, String name);
}
