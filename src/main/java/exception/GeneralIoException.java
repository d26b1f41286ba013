/*
 * IOException subtype that only passes its message to IOException.
 */
package exception;

import java.io.IOException;

public final class GeneralIoException extends IOException {
    public GeneralIoException(String message) {
        super(message);
    }
}
