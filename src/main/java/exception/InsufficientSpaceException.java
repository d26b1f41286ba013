/*
 * Keeps required and free space as fields; the message puts free first, so required 100 and free
 * 40 read "40 < 100".
 */
package exception;

import java.io.IOException;

public final class InsufficientSpaceException extends IOException {
    public final long requiredSpace;
    public final long freeSpace;

    public InsufficientSpaceException(long required, long free) {
        super("There is Free space less than Require space: " + free + " < " + required);
        this.requiredSpace = required;
        this.freeSpace = free;
    }
}
