/*
 * Pairs a query string with a handler; execute passes the query and the caller's callback to that
 * handler, and create is the only way to build one.
 */
package io.branch.search

import io.branch.search.ui.BranchContainer

internal class AppStoreQuery private constructor(
        val query: String,
        private val handler: (AppStoreQuery, StatusResultCallback<List<BranchContainer>>) -> Unit
) {

    fun execute(callback: StatusResultCallback<List<BranchContainer>>) {
        handler(this, callback)
    }

    companion object {
        fun create(
                query: String,
                handler: (AppStoreQuery, StatusResultCallback<List<BranchContainer>>) -> Unit
        ) = AppStoreQuery(query, handler)
    }
}
