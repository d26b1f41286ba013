package com.lanvedor.space.animated.main.data;

import android.util.Log;

import com.facebook.internal.m0_2;

import java.io.File;

public final class DownloadCallbackAdapter extends h0.c_2 {
    // 0 forwards to the callback, any other value to the StickerPackRepository it wraps
    public final int kind;
    public final DownloadCallback callback;
    public final String name;

    /**
     * For any kind other than 0, downloadCallback must be a StickerPackRepository, or every
     * callback throws ClassCastException.
     */
    public DownloadCallbackAdapter(DownloadCallback downloadCallback, String str, int kind) {
        super(0);
        this.kind = kind;
        this.callback = downloadCallback;
        this.name = str;
    }

    @Override
    public final void n(int progress, int total) {
        switch (this.kind) {
            case 0:
                this.callback.onProgress(progress, total, this.name);
                return;
            default:
                ((StickerPackRepository) this.callback).onProgress(progress, total, this.name);
                return;
        }
    }

    /**
     * Both branches pass on the path held in result.b together with this adapter's name.
     */
    @Override
    public final void d(z9.c_2 result) {
        switch (this.kind) {
            case 0: {
                DownloadCallback downloadCallback = this.callback;
                m0_2 pathHolder = result.b;
                String path = (String) pathHolder.d;
                new File((String) pathHolder.d).getName();
                int ignored = fa.a_2.a;
                downloadCallback.onFinished(path != null ? (String) pathHolder.d : null, this.name);
                return;
            }
            default: {
                StickerPackRepository repository = (StickerPackRepository) this.callback;
                m0_2 pathHolder = result.b;
                String path = (String) pathHolder.d;
                new File((String) pathHolder.d).getName();
                int ignored = fa.a_2.a;
                repository.onFinished(path != null ? (String) pathHolder.d : null, this.name);
                return;
            }
        }
    }

    @Override
    public final void g(Throwable th) {
        switch (this.kind) {
            case 0:
                this.callback.onError();
                return;
            default:
                // getLocalizedMessage may return null, and String.valueOf then logs "null" instead
                // of throwing. Only this branch logs.
                Log.e("Download Error", String.valueOf(th.getLocalizedMessage()));
                ((StickerPackRepository) this.callback).onError();
                return;
        }
    }
}
