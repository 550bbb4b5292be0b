package io.branch.search;

/**
 * Checked exception with a fixed message; callers must catch or declare it.
 */
public final class a2 extends Exception {
    public a2() {
        super("Branch process is deactivated");
    }
}
