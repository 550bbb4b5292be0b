package io.branch.search

/**
 * An auto suggest query, executed through its handler.
 *
 */
class AutoSuggestQuery private constructor(

    /** Gets the query text */
    val query: String,

    private val handler: (AutoSuggestQuery, StatusResultCallback<List<BranchAutoSuggestion>>) -> Unit

) {

    /*** Begin auto suggest execution ***/
     fun execute(callback: StatusResultCallback<List<BranchAutoSuggestion>>) {
         // The handler gets this query and decides when and how the callback is invoked.
         handler.invoke(this, callback)
     }

    companion object {
        /**
         * Callers must use this factory because the constructor is private.
         */
        internal fun create(query: String,
                            handler: (AutoSuggestQuery, StatusResultCallback<List<BranchAutoSuggestion>>) -> Unit
        ) : AutoSuggestQuery {
            return AutoSuggestQuery(query, handler)
        }
    }
}
