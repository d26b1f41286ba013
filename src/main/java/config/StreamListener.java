/*
 * Declares the callbacks that stream events are reported through, each given the StreamStatus they
 * concern as the first argument, together with progress counts, ranges, flags or an error where
 * the event has them; the shown code fixes no order of calls.
 */
package config;

public interface StreamListener {
    void onBytesChanged(StreamStatus streamStatus, long bytes);

    void onByteProgress(StreamStatus streamStatus, long current, long total);

    void onCancel(StreamStatus streamStatus);

    void onComplete(StreamStatus streamStatus);

    void onEnd(StreamStatus streamStatus);

    void onError(StreamStatus streamStatus, com.bykv.vk.openvk.IlO.IlO.IlO.EO.b error);

    void onFlagChanged(StreamStatus streamStatus, boolean flag);

    void onPause(StreamStatus streamStatus);

    void onRangeChanged(StreamStatus streamStatus, int start, int end);

    void onResume(StreamStatus streamStatus, int value);

    void onStart(StreamStatus streamStatus);

    void onStatusChanged(StreamStatus streamStatus, int status);

    void onUpdate(StreamStatus streamStatus, int first, int second, int third);
}
