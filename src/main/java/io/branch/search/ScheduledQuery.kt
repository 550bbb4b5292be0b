/*
 * Holds one scheduled query row: SQL and bindings, a second shouldExecuteNowQuery with its
 * bindings, weight and optional transaction group.
 */
package io.branch.search

internal data class ScheduledQuery(
    val queryId: Int,
    val query: String,
    val bindings: String?,
    val shouldExecuteNowQuery: String,
    val shouldExecuteNowQueryBindings: String?,
    val weight: Int,
    val transactionGroupId: Int?,
    val usesCursor: Boolean
)
