/*
 * Holds one shared FeatureFlag built from a tracking-status rule with the OPTED_IN state,
 * reachable as a static field and through getTrackingFlag.
 */
package io.branch.search;

import io.branch.search.internal.control.FeatureFlag;
import io.branch.search.internal.control.FeatureRule;

/**
 * Tracking related features.
 */
public final class TrackingFlags {

    /**
     * Flag used to control tracking status.
     */
    public static final FeatureFlag getTrackingFlag() {
        return trackingFlag;
    }

    public static final FeatureFlag trackingFlag
            = new FeatureFlag(new FeatureRule.TrackingStatus(BranchConfiguration.OptState.OPTED_IN));
}
