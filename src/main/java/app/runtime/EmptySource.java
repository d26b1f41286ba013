/*
 * Supplies an okio Source with no data and no deadline; closing it does nothing.
 */
package app.runtime;

import okio.Source;
import okio.Timeout;

// A source that is always exhausted.
public final class EmptySource implements Source, AutoCloseable {
    @Override
    public final Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public final void close() {
    }

    @Override
    public final long read(okio.Buffer sink, long byteCount) {
        // -1 tells okio the stream has ended, whatever byteCount is.
        return -1;
    }
}
