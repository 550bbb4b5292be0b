package io.branch.search;

public interface EntityUpdateCallback {
    /**
     * Called with the entity type that was updated and the update timestamp.
     */
    void onEntityUpdated(EntityUpdateType type, long timestamp);
}
