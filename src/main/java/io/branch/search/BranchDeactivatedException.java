/*
 * Checked exception whose no-argument constructor supplies one fixed message.
 */
package io.branch.search;

public final class BranchDeactivatedException extends Exception {
    public BranchDeactivatedException() {
        super("Branch process is deactivated");
    }
}
