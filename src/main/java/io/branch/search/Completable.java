package io.branch.search;

public interface Completable extends AnalyticsSink {
    /**
     * @return true if complete
     */
    boolean isComplete();
}
