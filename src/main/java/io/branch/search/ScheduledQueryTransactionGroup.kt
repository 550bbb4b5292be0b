/*
 * Holds an optional group id and its mutable list of scheduled queries.
 */
package io.branch.search

internal data class ScheduledQueryTransactionGroup(
  val transactionGroupId: Int?,
  val scheduledQueries: MutableList<ScheduledQuery>
)
