package io.branch.search

/**
 * Represents a record of a single execution of a query.
 *
 * @param[queryId] The id of the query that this record belongs to.
 * @param[timestamp] The time the query was executed.
 * @param[error] An optional error string. If included, there was an error executing the query with
 * this id at this timestamp.
 *
 */
data class ScheduledQueryRecord(
    val queryId: Int,
    val timestamp: Long,
    val error: String?
) {
    /**
     * Replaces the data-class default text; the label and snake_case field names differ from the
     * class's own names.
     */
    override fun toString(): String {
        return "ScheduledQueryExecutionRecord(query_id=$queryId, timestamp=$timestamp, error=$error)"
    }
}
