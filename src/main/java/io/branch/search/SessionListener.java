package io.branch.search;

/**
 * Notified when an SDK session starts and again when it ends.
 */
public interface SessionListener {
    void onSessionStart();

    void onSessionEnd();
}
