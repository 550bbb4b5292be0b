package io.branch.search;

/**
 * Notified when the device leaves idle mode and when it enters it.
 */
public interface IdleStateListener {
    void onNonIdleMode();

    void onIdleMode();
}
