package io.branch.search;

import java.util.List;

/**
 * Stored analytics payloads, one per session.
 */
public interface AnalyticsPersistence {

    /**
     * @return the stored entities.
     */
    List<EntityMetadata> getEntities();

    /**
     * @param sessionId session
     * @return true if the payload was deleted
     */
    boolean deletePayload(String sessionId);

    /**
     * @param sessionId session
     * @param payload payload
     * @param maxEntries the most payloads kept
     * @return true if the payload was written
     */
    boolean writePayload(String sessionId, String payload, int maxEntries);
}
