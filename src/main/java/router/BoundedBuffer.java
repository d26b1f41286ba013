/*
 * Keeps at most 20 QueuedEvents in arrival order and makes room for new ones by discarding the
 * oldest.
 */
package router;

import java.util.concurrent.ArrayBlockingQueue;

public final class BoundedBuffer {
    public static final BoundedBuffer INSTANCE = new BoundedBuffer();
    /**
     * Set to true in the static block, so the early return in add is not taken.
     */
    public static final boolean ENABLED;
    public final ArrayBlockingQueue buffer;

    static {
        ENABLED = true;
    }

    public BoundedBuffer() {
        this.buffer = new ArrayBlockingQueue(20);
    }

    public final void add(QueuedEvent queuedEvent) {
        if (!ENABLED) {
            return;
        }
        // when full, drop the oldest event and retry, at most five times
        int attempts = 5;
        while (true) {
            ArrayBlockingQueue arrayBlockingQueue = this.buffer;
            // The loop allows up to five polls. Once attempts reaches zero it returns even if that
            // last offer failed, so the new event is dropped silently. This can happen when other
            // threads refill the queue between the poll and the offer.
            if (arrayBlockingQueue.offer(queuedEvent) || attempts <= 0) {
                return;
            }
            arrayBlockingQueue.poll();
            attempts--;
        }
    }

    @Override
    public final String toString() {
        return this.buffer.toString();
    }
}
