/*
 * Read-only view of a stream's state, passed as the first argument to each StreamListener
 * callback.
 */
package config;

public interface StreamStatus {
    int getCode();

    int getPriority();

    boolean isActive();

    boolean isCached();

    boolean isClosed();

    boolean isOpen();

    boolean isReady();

    boolean isRetryable();
}
