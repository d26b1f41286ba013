// Stand-in for Google UMP's FormError.
package com.google.android.ump;

/**
 * Nothing ever sets either field.
 */
public final class FormError {
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
