package io.branch.search;

/**
 * Represents the basic metadata of an entity.
 */
public interface EntityMetadata {

    /**
     * @return timestamp of this entity
     */
    long getTimestamp();

    /**
     * @return entity id
     */
    String getId();

    /**
     * @return entity name
     */
    String getName();
}
