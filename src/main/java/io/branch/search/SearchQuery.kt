package io.branch.search

import io.branch.search.ui.BranchContainer

/**
 * A search query that delegates its execution to a handler function.
 *
 * Created through [create] with the handler that runs the search.
 */
class SearchQuery private constructor(
    val query: String,
    private val handler: (SearchQuery, StatusResultCallback<List<BranchContainer>>) -> Unit
) {

    /**
     * Execute the search
     *
     */
    fun execute(callback: StatusResultCallback<List<BranchContainer>>) = handler(this, callback)

    /**
     * The constructor is private, so create is the only way to build a query; execute hands this
     * same query back to its handler.
     */
    companion object {

        /**
         * Create a `SearchQuery`
         *
         * @param query the query string
         * @param handler the search handler function
         */
        fun create(
            query: String,
            handler: (SearchQuery, StatusResultCallback<List<BranchContainer>>) -> Unit
        ) = SearchQuery(query, handler)
    }
}
