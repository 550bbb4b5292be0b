package io.branch.search

import android.os.CancellationSignal
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps track of the latest cancellation signal of each ongoing query.
 */
internal class QueryCancellationSignals {
    /**
     * A coroutine Mutex guards both the map and the id counter.
     */
    private val lock = Mutex()
    private var nextSignalId = 0L
    private val signalsByQuery = HashMap<String, Signal>()

    /**
     * Must be called when a query is done. This stops tracking of that [key].
     */
    suspend fun markQueryCompleted(key: SignalKey?) {
        // A null key means no signal was issued, so there is nothing to untrack.
        if (key == null) return
        lock.withLock {
            // Removes the entry only if it still belongs to this request. A newer request for the
            // same URI has a different id and must stay tracked.
            if (signalsByQuery[key.uri]?.key?.signalId == key.signalId) {
                signalsByQuery.remove(key.uri)
            }
        }
    }

    /**
     * Returns the [Signal] to use for a new query that is started. If [query]
     * has already started a request (and that request is ongoing), it sends a signal to it to
     * cancel that request. Then, a new signal is returned for this new request, to help identify
     * the most recent request for a query.
     *
     * When the request is done, [markQueryCompleted] should be called.
     */
    suspend fun getLatestSignalForQuery(query: String?): Signal? {
        if (query == null) return null
        return lock.withLock {
            signalsByQuery[query]?.apply {
                BranchLogger.instance.info(
                    TraceCategory.ContentProviderRequests,
                    "Send cancellation signal to previous query for $query"
                )
                // Cancels only the previous request. Its entry is replaced below, so its later
                // markQueryCompleted does nothing.
                cancellationSignal.cancel()
            }
            // Ids start at 1 and rise on every call, so each request's key is distinct even for a
            // repeated query.
            Signal(SignalKey(query, ++nextSignalId), CancellationSignal()).also {
                signalsByQuery[query] = it
            }
        }
    }
}
