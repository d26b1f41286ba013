/*
 * Wraps a DataSource so that closing it also decrements the open-source count of its PoolEntry
 * while holding the StreamPool's lock. The closed flag makes later close calls skip the decrement,
 * while super.close() still runs each time. When the close that takes the count from one to zero
 * is on an entry marked pendingRemoval, it calls removeEntry on the pool.
 */
package stream;

import java.io.IOException;

import source.DataSource;
import source.DelegatingSource;

public final class RefCountedStream extends DelegatingSource {
    public final PoolEntry entry;
    public boolean closed;
    public final StreamPool pool;

    public RefCountedStream(DataSource delegate, StreamPool streamPool, PoolEntry entry) {
        super(delegate);
        this.pool = streamPool;
        this.entry = entry;
    }

    @Override
    public final void close() throws IOException {
        // The delegate is closed first on every call. If that throws, the count is not decremented
        // and closed stays false.
        super.close();
        if (!this.closed) {
            this.closed = true;
            StreamPool streamPool = this.pool;
            PoolEntry poolEntry = this.entry;
            // Locking the pool keeps the decrement and the removal check together with respect to
            // other code that locks the same pool.
            synchronized (streamPool) {
                // the last open reader of an entry marked for removal removes it
                int count = poolEntry.openSourceCount;
                poolEntry.openSourceCount = count - 1;
                // count holds the value from before the decrement. For example, 2 becomes 1 and
                // the entry stays even if it is pending removal, while 1 becomes 0 and removes it.
                if (count == 1 && poolEntry.pendingRemoval) {
                    streamPool.removeEntry(poolEntry);
                }
            }
        }
    }
}
