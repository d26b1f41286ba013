/*
 * An ItemQueue subtype that declares no members of its own.
 */
package app.util.queue;

public interface ReadableQueue extends ItemQueue {
}
