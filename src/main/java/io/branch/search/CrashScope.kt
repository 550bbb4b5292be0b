package io.branch.search

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Scope used to rethrow exceptions raised by result callbacks
internal val crashScope = CoroutineScope(CoroutineName("Crash scope"))

/**
 * The callback always runs on the main dispatcher.
 */
internal suspend fun <R> Pair<R, OperationResult>.dumpToOnMain(callback: StatusResultCallback<R>) {
    withContext(Dispatchers.Main) {
        try {
            callback.onResult(StatusResult.create(first, second))
        } catch (e: Throwable) {
            // rethrow on the main thread
            crashScope.launch(Dispatchers.Main) {
                throw e
            }
        }
    }
}
