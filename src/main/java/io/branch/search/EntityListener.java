package io.branch.search;

/**
 * Callback for receiving entity results.
 */
public interface EntityListener {

    /**
     * @param error the error that stopped the search
     */
    void onEntityError(LocalSearchException error);

    /**
     * @param hints the hints found
     */
    void onEntityFound(QueryHintList hints);
}
