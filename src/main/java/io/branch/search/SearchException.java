/*
 * Checked exception that carries only a message supplied by the caller.
 */
package io.branch.search;

/**
 * @noinspection WeakerAccess
 */
public final class SearchException extends Exception {
    public SearchException(String message) {
        super(message);
    }
}
