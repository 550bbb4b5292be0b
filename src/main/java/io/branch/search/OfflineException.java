package io.branch.search;

import java.io.IOException;

/**
 * Thrown when the device is offline
 *
 * @noinspection WeakerAccess
 */
public final class OfflineException extends IOException {
    /**
     * Constructor
     */
    public OfflineException() {
        super();
    }

    /**
     * The message is always the same fixed text.
     */
    @Override public String getMessage() {
        return "No online network is available on the device.";
    }
}
