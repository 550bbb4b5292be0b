package io.branch.search

import androidx.core.os.CancellationSignal
import io.requery.android.database.sqlite.statement.StatementData

/**
 * Contains a statement and optional parameters that should be run as setup or teardown for a
 * query.
 */
internal data class SetupTeardownStatement(
    val query: StatementData,
    val params: List<Array<String>>?
) {
    /**
     * Executes the statement once when [params] is empty, or once for each entry of [params].
     * Does nothing when [params] is null.
     */
    fun execute(database: SqliteStatements, cancellationSignal: CancellationSignal) {
        when {
            params == null -> return
            // An empty list still runs the statement once, without arguments, through
            // executeUpdate, and this path never checks cancellation.
            params.isEmpty() -> database.executeUpdate(query)
            else -> params.forEach { args ->
                cancellationSignal.throwIfCanceled()
                // Cancellation is checked before each argument set, so a cancel stops between
                // rows.
                database.executeStatement(query, args)
            }
        }
    }
}
