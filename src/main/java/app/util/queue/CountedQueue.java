/*
 * Joins QueueSource and ItemQueue and adds an element count through size().
 */
package app.util.queue;

import source.QueueSource;

public interface CountedQueue extends QueueSource,
        ItemQueue {

    int size();
}
