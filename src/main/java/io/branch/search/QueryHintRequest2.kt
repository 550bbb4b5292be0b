package io.branch.search

/**
 * An in-progress query hint request.
 */
public class QueryHintRequest2 private constructor(
    private val fetch: (QueryHintRequest2, StatusResultCallback<List<BranchQueryHint>>) -> Unit
) {

    /**
     * Runs the current [QueryHintRequest2], invoking the callback with the result.
     */
    public fun fetch(callback: StatusResultCallback<List<BranchQueryHint>>): Unit = fetch(this, callback)

    public companion object {
        // The handler gets the request itself and runs on every call to fetch, not once.
        internal fun create(
            handler: (hints: QueryHintRequest2, callback: StatusResultCallback<List<BranchQueryHint>>) -> Unit
        ): QueryHintRequest2 {
            return QueryHintRequest2(handler)
        }
    }
}
