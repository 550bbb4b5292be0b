/*
 * Checked exception reporting that a native method requested by the page could not be parsed or
 * run.
 */
package com.bravotix.zeroscreen.hrbird;

public class NativeMethodError extends Exception {
    public NativeMethodError(String message) {
        super(message);
    }

    public NativeMethodError(String message, Throwable cause) {
        super(message, cause);
    }

    public NativeMethodError(Throwable cause) {
        super(cause);
    }
}
