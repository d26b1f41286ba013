/*
 * IOException with a message; FILE_BUSY is a shared instance whose stack trace is captured at
 * class initialisation.
 */
package exception;

import java.io.IOException;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class FileBusyException extends IOException {
    public static final FileBusyException FILE_BUSY = new FileBusyException("File busy after run");

    public FileBusyException(final String message) {
        super(message);
    }
}
