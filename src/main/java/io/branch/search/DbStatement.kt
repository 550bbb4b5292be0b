package io.branch.search

import androidx.core.os.CancellationSignal
import io.requery.android.database.sqlite.statement.StatementAction
import io.requery.android.database.sqlite.statement.StatementData

/**
 * This is a wrapper class for [StatementData] to make it easier to use. It holds the database
 * the statement runs on, its binding parameters and optional setup and teardown statements.
 *
 * @property db The database connection reference that the query will run on
 * @property name name of the statement
 * @property bindingParams Parameters that map submitted queries to the query on the database
 * @property bindingInfo setup and teardown statements run around the query
 */
internal class DbStatement(
    val db: RawSQLiteDB,
    private val name: String?,
    query: String,
    private val bindingParams: String,
    val bindingInfo: SetupTeardownData?
) {
    /**
     * A named statement gets the id "<name>_MAIN", for example "SEARCH_MAIN" for name "SEARCH".
     */
    private val statementData = if (name != null) {
        StatementData("${name}_MAIN", query, true, StatementAction.EXECUTE)
    } else {
        StatementData(query)
    }

    /**
     * Gets the count of binding parameters in this query
     */
    fun getBindingCount(): Int = if (bindingParams.isEmpty()) {
        // "".split(",") gives one empty element, so the empty case is checked first. For example,
        // "a,b,c" gives 3.
        0
    } else {
        bindingParams.split(",").size
    }

    /**
     * Resolves the binding parameters in this query with the parameters in [binding] and runs it.
     * @param binding contains the parameters and values to use when binding
     * @param accum QueryAccum object to process the results
     * @return the cursor state representing the query results
     */
    fun <T, R> executeWith(
        binding: QueryBinder,
        accum: QueryAccum<T, R>,
        cancellationSignal: CancellationSignal
    ): R = db.query(statementData, binding.splitAndResolve(bindingParams), accum, cancellationSignal)

    /**
     * Runs an action on this query, usually prepare or rebuild.
     */
    fun runAction(action: StatementAction = StatementAction.PREPARE) {
        // Setup and teardown are built for the same action as the main statement.
        val (setup, teardown) = buildStatements(action)

        // The list is scheduled in order: setup, then the main statement with its binding count,
        // then teardown.
        db.schedulePrecompute(
            setup +
            listOf(
                StatementData(
                    statementData.id,
                    statementData.sql,
                    true,
                    action,
                    getBindingCount()
                )
            ) +
            teardown
        )
    }

    /**
     * Runs the setup statements, this query and the teardown statements, each bound with [binding].
     * @param binding contains the parameters and values to use when binding
     * @param accum QueryAccum object to process the results
     * @param cancellationSignal A signal that can cancel the query if interrupted
     * @return the cursor state representing the query results
     */
    fun <T, R> executeForBindings(
        binding: QueryBinder,
        accum: QueryAccum<T, R>,
        cancellationSignal: CancellationSignal
    ): R {
        // bindingInfo!! throws when there is no setup or teardown, so such statements must use
        // executeWith. Setup and teardown receive this statement's name, which is null when it is
        // not cached.
        return db.doSetupTeardownQuery(
            setup = bindingInfo!!.setup.convertToStatement(name, binding),
            main = QueryStatement(statementData, binding.splitAndResolve(bindingParams)),
            teardown = bindingInfo.teardown.convertToStatement(name, binding),
            accum = accum,
            cancellationSignal = cancellationSignal
        )
    }

    /**
     * Given the action that will be run on this statement, returns a list of statements to run that
     * will initialize setup and query statement(s) before the action, and then another list of statements
     * executed after the action.
     *
     * @param action The action that will be run on the main query statement (and optionally precompute statements)
     * @return the pair of statement sets to run before and after the main query action. This is meant to surround
     * the call to the database: setup -> main action -> teardown
     */
    fun buildStatements(
        action: StatementAction
    ): Pair<List<StatementData>, List<StatementData>> = Pair(
        bindingInfo?.setup?.let { setup ->
            setup.convertToPrecompute(name, action)
        } ?: emptyList(),
        bindingInfo?.teardown?.let { teardown ->
            teardown.convertToPrecompute(name, action)
        } ?: emptyList()
    )
}
