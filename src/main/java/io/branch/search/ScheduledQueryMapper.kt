package io.branch.search

import android.database.Cursor

/** Utility to accumulate rows into a [List] and then group them by transaction_group_id */
internal class ScheduledQueryMapper
    : QueryAccum<ScheduledQuery, List<ScheduledQueryTransactionGroup>> {
    // Optional columns may be null; uses_cursor is true only when stored as 1.
    override fun mapRow(cur: Cursor) = ScheduledQuery(
        query = cur.getString("query"),
        queryId = cur.getInt("query_id"),
        shouldExecuteNowQuery = cur.getString("should_execute_now_query"),
        bindings = cur.optString("bindings"),
        shouldExecuteNowQueryBindings = cur.optString("should_execute_now_query_bindings"),
        weight = cur.getInt("weight"),
        transactionGroupId = cur.optInt("transaction_group_id"),
        usesCursor = cur.getInt("uses_cursor") == 1
    )

    override fun accumulate(scheduledQueries: List<ScheduledQuery>): List<ScheduledQueryTransactionGroup> {
        // Consecutive queries sharing a non-null transaction_group_id are put into one group;
        // every query without a transaction_group_id gets a group of its own.
        val result = mutableListOf<ScheduledQueryTransactionGroup>()
        for (sq in scheduledQueries) {
            // Example: group ids [1, 1, null, null, 2, 1] give groups [1, 1], [null], [null], [2],
            // [1]; equal ids that are not adjacent are not merged.
            if (result.size == 0
                || result.last().transactionGroupId != sq.transactionGroupId
                || sq.transactionGroupId == null) {
                result.add(
                    ScheduledQueryTransactionGroup(
                        transactionGroupId = sq.transactionGroupId,
                        scheduledQueries = mutableListOf(sq)
                    )
                )
            } else {
                result.last().scheduledQueries.add(sq)
            }
        }
        return result
    }
}
