/*
 * A minimal queue contract: offer adds an item, poll takes one, and isEmpty checks for none.
 */
package app.util.queue;

public interface ItemQueue {

    boolean offer(Object obj);

    Object poll();

    boolean isEmpty();
}
