/*
 * Gives java.util.concurrent.Callable a name among this package's queue types, adding nothing.
 */
package app.util.queue;

public interface CallableTask extends java.util.concurrent.Callable {
}
