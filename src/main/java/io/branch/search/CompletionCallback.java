package io.branch.search;

/**
 * The simplest possible callback - an onComplete.
 */
public interface CompletionCallback {
    /**
     * Called when an operation is complete - has no additional information.
     */
    void onComplete();
}
