package io.branch.search;

public interface Completable extends AnalyticsSink {
    /**
     * @return true once the user has unlocked the device (always before API 24)
     */
    boolean isUserUnlocked();
}
