/*
 * Checked exception with a fixed message saying the user must first be unlocked.
 */
package io.branch.search;

/**
 * @exclude
 * @hide
 * @noinspection WeakerAccess
 */
public final class UserLockedException extends Exception {

    public UserLockedException() {
        super("User must first be unlocked");
    }
}
