package io.branch.search;

import java.util.List;

/**
 * Read-only queries over stored entities; containsEntry is scoped to a single user id.
 */
public interface EntityDao {

    /**
     * @return the stored entities.
     */
    List<EntityMetadata> getEntities();

    /**
     * @param packageName package
     * @return true if the package is excluded
     */
    boolean isExcluded(String packageName);

    /**
     * @param context context
     * @param packageName package
     * @param uid user id
     * @return true if the context contains the package
     */
    boolean containsEntry(String context, String packageName, int uid);
}
