/*
 * Adapts a download library's listener to a DownloadCallback and adds this adapter's name to each
 * event. Kind 0 calls the DownloadCallback methods directly. Any other kind casts the callback to
 * StickerStore and calls its methods; on failure it also logs the throwable's localized message
 * under the "Download Error" tag. Progress, completion and failure each map to one callback call.
 */
package com.lanvedor.space.animated.main.data;

import android.util.Log;

import download.DownloadListener;

import java.io.File;

public final class DownloadCallbackAdapter implements DownloadListener {
    // 0 forwards to the callback, any other value to the StickerStore it wraps
    public final int kind;
    public final DownloadCallback callback;
    /**
     * Passed unchanged as the last argument of every onProgress and onFinished call this adapter
     * makes.
     */
    public final String name;

    /**
     * For any kind other than 0, downloadCallback must be a StickerStore, or every
     * callback throws ClassCastException.
     */
    public DownloadCallbackAdapter(DownloadCallback downloadCallback, String name, int kind) {
        this.kind = kind;
        this.callback = downloadCallback;
        this.name = name;
    }

    @Override
    public final void onProgress(int progress, int total) {
        // Kind 0 goes through the DownloadCallback interface. Other kinds call StickerStore's own
        // onProgress with the same three arguments.
        switch (this.kind) {
            case 0:
                this.callback.onProgress(progress, total, this.name);
                return;
            default:
                ((StickerStore) this.callback).onProgress(progress, total, this.name);
                return;
        }
    }

    /**
     * Both branches pass on the finished file's path together with this adapter's name.
     */
    @Override
    public final void onCompleted(String result) {
        switch (this.kind) {
            case 0: {
                DownloadCallback downloadCallback = this.callback;
                String path = result;
                new File(result).getName();
                downloadCallback.onFinished(path != null ? result : null, this.name);
                return;
            }
            default: {
                StickerStore repository = (StickerStore) this.callback;
                String path = result;
                new File(result).getName();
                repository.onFinished(path != null ? result : null, this.name);
                return;
            }
        }
    }

    @Override
    public final void onFailed(Throwable th) {
        switch (this.kind) {
            case 0:
                this.callback.onError();
                return;
            default:
                // String.valueOf turns a null message into the text "null", so the log call always
                // gets a non-null string.
                Log.e("Download Error", String.valueOf(th.getLocalizedMessage()));
                ((StickerStore) this.callback).onError();
                return;
        }
    }
}
