/*
 * Turns each descriptor into statement data with the same query and action, keeping list order.
 */
package io.branch.search

import io.requery.android.database.sqlite.statement.StatementAction
import io.requery.android.database.sqlite.statement.StatementData

internal fun List<StatementDescriptor>.convertToPrecompute(query: String?, action: StatementAction): List<StatementData> {
  return map {
    it.toStatementData(query, action)
  }
}
