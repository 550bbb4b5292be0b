/*
 * Narrower NativeMethodError, thrown when a target method's parameter annotations cannot be mapped
 * to page data.
 */
package com.bravotix.zeroscreen.hrbird;

public class NativeParseError extends NativeMethodError {
    public NativeParseError(String message) {
        super(message);
    }

    public NativeParseError(String message, Throwable cause) {
        super(message, cause);
    }

    public NativeParseError(Throwable cause) {
        super(cause);
    }
}
