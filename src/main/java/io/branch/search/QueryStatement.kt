package io.branch.search

import io.requery.android.database.sqlite.statement.StatementData

/**
 * Contains a query statement and its parameters.
 */
internal data class QueryStatement(
    /** SQL statement to execute. */
    val query: StatementData,

    /** Parameters of [query] in the order they are used, if any. */
    val params: Array<String>?
)
