package io.branch.search;

/**
 * Notified when the host resumes and pauses.
 */
public interface LifecycleListener {

    void onResume();

    void onPause();
}
