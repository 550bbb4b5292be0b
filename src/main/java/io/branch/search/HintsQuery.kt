package io.branch.search

/**
 * An in-progress query hint request.
 */
public class HintsQuery private constructor(
    private val fetch: (HintsQuery, StatusResultCallback<List<BranchQueryHint>>) -> Unit
) {

    /**
     * Runs the current [HintsQuery], invoking the callback with the result.
     */
    public fun fetch(callback: StatusResultCallback<List<BranchQueryHint>>): Unit = fetch(this, callback)

    public companion object {
        // The handler gets the request itself and runs on every call to fetch, not once.
        internal fun create(
            handler: (hints: HintsQuery, callback: StatusResultCallback<List<BranchQueryHint>>) -> Unit
        ): HintsQuery {
            return HintsQuery(handler)
        }
    }
}
