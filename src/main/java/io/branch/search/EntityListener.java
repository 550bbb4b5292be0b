package io.branch.search;

/**
 * Callback for receiving entity results.
 */
public interface EntityListener {

    /**
     * @param entity Entity
     */
    void onEntityFound(SearchException2 entity);

    /**
     * @param errors errors
     */
    void onEntityError(QueryHintList errors);
}
