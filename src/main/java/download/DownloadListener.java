/*
 * Callback contract for ImageLoader.download: progress calls, followed by completion or failure.
 */
package download;

/**
 * What ImageLoader reports of one download. Each call comes on the download's own thread.
 */
public interface DownloadListener {

    /** bytes of total read so far; total is -1 when the server does not tell the length. */
    void onProgress(int bytes, int total);

    /** The file is complete at path. */
    void onCompleted(String path);

    /**
     * Gets the exception that ended the download, from building the request, the network, the HTTP
     * status or the file write.
     */
    void onFailed(Throwable th);
}
