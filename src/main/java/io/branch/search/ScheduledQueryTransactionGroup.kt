package io.branch.search

/**
 * Groups scheduled queries; the group id may be null.
 */
data class ScheduledQueryTransactionGroup(
  val transaction_group_id: Int?,
  val scheduled_queries: List<ScheduledQuery>
)
