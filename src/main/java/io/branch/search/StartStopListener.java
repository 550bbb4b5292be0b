package io.branch.search;

public interface StartStopListener {
    /**
     * Start and stop callbacks, neither taking arguments nor returning values.
     */
    void start();
    void stop();
}
