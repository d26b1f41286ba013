/*
 * Builds its message from the response code and offset, keeping neither as a field.
 */
package exception;

import java.io.IOException;

public final class UnhandledResponseException extends IOException {
    public UnhandledResponseException(int code, long offset) {
        super("Response code can't handled on internal " + code + " with current offset " + offset);
    }
}
