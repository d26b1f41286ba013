/*
 * Unchecked IllegalStateException that carries only a message, with no cause attached.
 */
package exceptions;

public final class IllegalStateMessageException extends IllegalStateException {
    private static final long serialVersionUID = 1644750035281290266L;

    public IllegalStateMessageException(String message) {
        super(message);
    }
}
