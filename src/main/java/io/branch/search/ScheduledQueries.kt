/*
 * Holds SQL listing scheduled_queries by transaction_group_id, with groups ordered by lowest
 * weight and rows by weight within each group.
 */
package io.branch.search

class ScheduledQueries {

    companion object {
        private const val QUERY =
            """SELECT
  *,
  MIN(weight) OVER (PARTITION BY transaction_group_id) AS lowest_weight_in_group
FROM scheduled_queries
ORDER BY
  lowest_weight_in_group ASC,
  transaction_group_id ASC,
  weight ASC"""

        @JvmStatic
        val query: String
            get() = QUERY
    }
}
