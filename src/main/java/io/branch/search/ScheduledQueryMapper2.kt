package io.branch.search

import android.database.Cursor

/** Utility to accumulate rows into a [List] and then group them by transaction_group_id */
internal class ScheduledQueryMapper2
    : QueryAccum<ScheduledQuery, List<ScheduledQueryTransactionGroup>> {
    // Optional columns may be null; uses_cursor is true only when stored as 1.
    override fun readRow(cur: Cursor) = ScheduledQuery(
        query = getString(cur, "query"),
        queryId = getInt(cur, "query_id"),
        requires = getString(cur, "should_execute_now_query"),
        bindings = optString(cur, "bindings"),
        requiresBindings = optString(cur, "should_execute_now_query_bindings"),
        weight = getInt(cur, "weight"),
        transactionGroupId = optInt(cur, "transaction_group_id"),
        usesCursor = getInt(cur, "uses_cursor") == 1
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
                        nullableGroupId = sq.transactionGroupId,
                        queries = mutableListOf(sq)
                    )
                )
            } else {
                result.last().scheduledQueries.add(sq)
            }
        }
        return result
    }
}
