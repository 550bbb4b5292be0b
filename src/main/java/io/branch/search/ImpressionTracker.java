/*
 * Tracks at most one pending impression. Completing it ends the entity's encounter in the store,
 * keyed by the entity hash at the current time, then clears the pending marker.
 */
package io.branch.search;

import io.branch.search.internal.AnalyticsEntity;
import io.branch.search.internal.EncounterTracker;

public class ImpressionTracker {
    public Boolean pending;
    public EncounterTracker impressionStore;
    public AnalyticsEntity entity;

    /**
     * Only null counts as no pending impression; a Boolean false still counts as pending.
     */
    public boolean hasPending() { return pending != null; }

    public void completeImpression() {
        if (!hasPending()) { return; }
        AnalyticsUtil.logDebug("complete impression encounter for result: " + entity.toLogJson());
        impressionStore.endEncounter(entity.computeHash(), System.currentTimeMillis());
        pending = null;
    }
}
