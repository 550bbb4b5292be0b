package io.branch.search

import io.branch.search.ui.BranchContainer

/**
 * A [BranchSearchResult] instance contains the results of a query request, which will be seen
 * rendered in the user interface, with each [BranchContainer] representing a block of
 * contextual data shown together.
 */
@OpenForTesting
public class BranchSearchResult internal constructor(
    val query: String,
    val containers: List<BranchContainer>
) {
    /**
     * Equality depends only on query and the containers list, compared element by element in
     * order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BranchSearchResult) return false

        if (query != other.query) return false
        if (containers != other.containers) return false

        return true
    }

    override fun hashCode(): Int {
        var result = query.hashCode()
        // This combines the same two fields as equals with the usual 31 multiplier, keeping
        // hashCode consistent with equality.
        result = 31 * result + containers.hashCode()
        return result
    }

    override fun toString(): String {
        return "KBranchSearchResult(query=$query, containers=$containers)"
    }
}
