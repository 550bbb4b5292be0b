package io.branch.search.internal;

/**
 * The update of the raw bundles from the search server.
 */
public final class BundleUpdate {

    private BundleUpdate() {
    }

    /**
     * Told when an update starts and ends; success is false when the server gave no bundles, and
     * the next update is due after nextUpdateMillis.
     */
    public interface Callback {
        void onUpdateStarted();

        void onUpdateFinished(boolean success, long nextUpdateMillis);
    }
}
