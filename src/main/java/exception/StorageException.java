/*
 * Abstract IOException base with no members of its own.
 */
package exception;

import java.io.IOException;

@SuppressWarnings("unused")
public abstract class StorageException extends IOException {
}
