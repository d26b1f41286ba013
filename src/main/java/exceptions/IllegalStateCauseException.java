/*
 * Unchecked IllegalStateException that keeps both the message and the underlying cause given to
 * its constructor.
 */
package exceptions;

public final class IllegalStateCauseException extends IllegalStateException {
    private static final long serialVersionUID = 1644750035281290266L;

    public IllegalStateCauseException(String message, Throwable cause) {
        super(message, cause);
    }
}
