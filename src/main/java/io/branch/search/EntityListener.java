package io.branch.search;

/**
 * Callback for receiving entity results.
 */
public interface EntityListener {

    /**
     * @param error the error that stopped the search
     */
    void onEntityError(SearchException2 error);

    /**
     * @param hints the hints found
     */
    void onEntityFound(QueryHintList hints);
}
