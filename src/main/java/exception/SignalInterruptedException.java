/*
 * IOException signalling interruption; INTERRUPTED is a shared instance, and printStackTrace on
 * any instance throws IllegalAccessError instead of printing.
 */
package exception;

import java.io.IOException;

@SuppressWarnings("unused")
public final class SignalInterruptedException extends IOException {
    public final static SignalInterruptedException INTERRUPTED = new SignalInterruptedException("Interrupted");

    @Override
    public final void printStackTrace() {
        throw new IllegalAccessError("Stack is ignored for signal");
    }

    public SignalInterruptedException(String message) {
        super(message);
    }
}
