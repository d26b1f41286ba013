/*
 * IOException subtype carrying only a message, with no extra fields.
 */
package exception;

import java.io.IOException;

public final class AuxiliaryIoException extends IOException {
    public AuxiliaryIoException(String message) {
        super(message);
    }
}
