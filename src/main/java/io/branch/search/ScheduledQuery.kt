package io.branch.search

/**
 * bindings, should_execute_now_query_bindings and transaction_group_id may be null.
 */
internal data class ScheduledQuery(
    val query_id: Int,
    val query: String,
    val bindings: String?,
    val should_execute_now_query: String,
    val should_execute_now_query_bindings: String?,
    val weight: Int,
    val transaction_group_id: Int?,
    val uses_cursor: Boolean
)
