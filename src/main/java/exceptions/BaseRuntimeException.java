/*
 * Abstract unchecked exception base with a fixed serialization id, adding no state or
 * constructors.
 */
package exceptions;

public abstract class BaseRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -6298857009889503852L;
}
