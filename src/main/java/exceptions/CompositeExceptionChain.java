/*
 * Unchecked exception whose message is always the fixed heading for a composite exception's
 * ordered chain of causes.
 */
package exceptions;

public final class CompositeExceptionChain extends RuntimeException {
    private static final long serialVersionUID = 3875212506787802066L;

    @Override // java.lang.Throwable
    public final String getMessage() {
        return "Chain of Causes for CompositeException In Order Received =>";
    }
}
