package io.branch.search;

/**
 * Simple callback receiving a device profile.
 */
public interface ResultCallback {

    /**
     * Will receive the resulting profile.
     *
     * @param profile the profile.
     */
    void onResult(DelayPolicy profile);
}
