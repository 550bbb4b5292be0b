/*
 * Describes one SQL statement for a query phase and turns it into requery `StatementData`, either
 * with parameter bindings or on its own. With a name, the statement is identified as name, phase
 * name and index joined by underscores.
 */
package io.branch.search

import io.requery.android.database.sqlite.statement.StatementAction
import io.requery.android.database.sqlite.statement.StatementData

/**
 * Represents a prepared SQL statement.
 */
internal class StatementDescriptor(
    val phase: QueryPhase,
    val index: Int,
    val query: String,
    val binds: String,
    val multiple: Boolean
) {
    /**
     * Turns this definition into a setup or tear-down statement
     */
    fun toBinding(name: String?, binder: QueryBinder): SetupTeardownStatement {
        // When `multiple` is false, the single resolved bind list is wrapped so that `params` is
        // always a list of binding sets.
        val bindings = if (!multiple) {
            listOf(binder.splitAndResolve(binds))
        } else {
            binder.resolveRepeated(binds)
        }
        return SetupTeardownStatement(
            query = if (name != null) {
                // For name "apps", a phase whose name is SETUP and index 2, the statement name is
                // "apps_SETUP_2".
                StatementData(
                    "${name}_${phase.name}_$index",
                    query,
                    false,
                    StatementAction.EXECUTE
                )
            } else StatementData(query),
            params = bindings
        )
    }

    /**
     * Turns this definition into statement data only
     */
    fun toStatementData(name: String?, action: StatementAction): StatementData {
        return if (name != null) {
            StatementData(
                "${name}_${phase.name}_$index",
                query,
                false,
                action,
                if (binds.isEmpty()) 0 else binds.split(",").size
            )
        } else StatementData(query)
    }
}
