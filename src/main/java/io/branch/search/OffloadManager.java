package io.branch.search;

import java.util.Collection;

/**
 * Offloads of analytics payloads by offload id, each with the session ids it sent.
 */
public interface OffloadManager {
    Collection<String> getSessionIds(String id);
    boolean hasOffload(String id);
    OffloadFuture removeOffload(String id);
    OffloadFuture createOffload(Collection<String> sessionIds, long uncompressedByteCount);
}
