package io.branch.search;

/**
 * Represents the basic metadata of an entity.
 */
public interface EntityMetadata {

    /**
     * @return size of this payload in bytes
     */
    long getFileLength();

    /**
     * @return entity id
     */
    String getId();

    /**
     * @return the payload
     */
    String getPayload();
}
