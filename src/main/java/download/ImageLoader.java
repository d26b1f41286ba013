/*
 * Downloads a URL to a local file with one shared OkHttp client. The request is queued
 * asynchronously, the body is streamed to disk in 8 KB chunks, and every outcome is reported
 * through a DownloadListener. download returns at once, and except for a malformed URL all
 * listener calls come from OkHttp's callback thread.
 */
package download;

import com.lanvedor.space.animated.main.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches one file (a pack zip or a sticker image) with OkHttp, off the main thread.
 */
public final class ImageLoader {

    /**
     * One client serves all downloads, so connections and threads are pooled instead of made per
     * file.
     */
    public static final OkHttpClient client = new OkHttpClient();

    /**
     * Saves url at path when fullPath is set (a pack zip: files/&lt;id&gt;.zip), else under the name
     * path in the app's cache folder (a sticker image by its id). The listener hears the bytes as
     * they arrive, then the saved file's path, or the failure: no connection, an answer other than
     * 2xx, or a file that cannot be written.
     */
    public static void download(boolean fullPath, String url, String path, DownloadListener listener) {
        // The target file is resolved before the request. For example, fullPath false with path
        // "abc" gives <cacheDir>/abc.
        final File file = fullPath ? new File(path) : new File(MainApplication.instance.getCacheDir(), path);
        Request request;
        try {
            // Builder.url throws IllegalArgumentException for a malformed URL. That failure
            // reaches the listener synchronously on the caller's thread, before anything is
            // queued.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onFailed(e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the thrown HTTP
                // error, which releases the connection.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // Turning a non-2xx status into an exception sends it through the same
                        // catch as write errors, so the listener gets onFailed.
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    // contentLength is -1 when the length is unknown, and that value is passed on
                    // as total unchanged.
                    int total = (int) body.contentLength();
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // Creates missing folders, such as files/ for a zip path. The result is
                        // not checked; a missing folder shows up when the output stream is opened.
                        parent.mkdirs();
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int bytes = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            bytes += read;
                            // Progress is cumulative: after chunks of 8192 and 500 bytes it
                            // reports 8192, then 8692.
                            listener.onProgress(bytes, total);
                        }
                    }
                    // Completion is reported only after both streams have closed, so the file is
                    // fully written when the listener reads it.
                    listener.onCompleted(file.getAbsolutePath());
                } catch (Exception e) {
                    // Any exception from the status check, folder creation or stream copy ends in
                    // onFailed.
                    listener.onFailed(e);
                }
            }
        });
    }
}
