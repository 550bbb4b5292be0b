package io.branch.search;

import java.io.IOException;

/**
 * A general IO Exception raised by the api pipeline.
 *
 * @noinspection WeakerAccess
 */
public class ApiIOException extends IOException {
    /**
     * Constructs an IO exception with the specified error message
     * @param msg - error message
     */
    public ApiIOException(String msg) {
        super(msg);
    }
}
