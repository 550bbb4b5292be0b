/*
 * Runs a search that tries a local source first and may fall back to a remote one, then hands a
 * single result or error to a callback on the main thread. search checks a remote configuration
 * flag and either reports an unauthorized error or passes the work to launchSearch, which runs on
 * the Default dispatcher. The local search runs as an async job that is awaited under a timeout.
 * Two atomic flags are shared between that job and the outer coroutine: hasFoundLocal decides
 * whether the remote search runs, and calledBack lets the first delivery that checks it suppress
 * the later ones.
 */
package io.branch.search

import androidx.core.os.CancellationSignal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.concurrent.atomic.AtomicBoolean

internal class CompositeSearch {
    /**
     * The debouncer's timeout comes from a provider that returns 200 on every call.
     */
    private val debouncer = MethodDebouncer(
        timeout = DefaultTimeoutProvider
    )

    /**
     * Entry point. When composite search is disabled, the callback runs synchronously on the
     * caller's thread; otherwise every result arrives later from coroutines.
     */
    fun search(
        searchContext: SearchContext,
        request: CompositeSearchRequest,
        callback: ResponseCallback,
        cancellationSignal: CancellationSignal,
    ) {
        // check if composite search is enabled from remote configuration
        if (searchContext.configuration.remote.isCompositeSearchDisabled) {
            // When disabled, the analytics error is reported and the callback receives the
            // error.
            val error = LocalSearchException.UnauthorizedException()
            // The disabled case is logged with the error's description, then sent to the callback
            // with the request's overall query and no result.
            searchContext.analytics.info(
                "KCompositeInterface.compositeSearch",
                error.describe()
            )
            callback.onResult(request.query, null, SdkError.fromLocalError(error))
            return
        }
        launchSearch(searchContext, request, callback, cancellationSignal)
    }

    companion object

    /**
     * Performs no configuration check of its own, so calling it directly skips the disabled-flag
     * gate in search.
     */
    fun launchSearch(
        searchContext: SearchContext,
        request: CompositeSearchRequest,
        callback: ResponseCallback,
        cancellationSignal: CancellationSignal,
    ) {
        scope.launch(Dispatchers.Default) {
            // Despite its name, a true value means "run the remote search". It is set when local
            // search gave nothing useful but a remote request exists, or when awaiting the local
            // job timed out.
            val hasFoundLocal = AtomicBoolean(false)
            // getAndSet(true) claims the single delivery. Whichever path claims it first blocks
            // the later paths that also check it.
            val calledBack = AtomicBoolean(false)
            val remoteRequest = request.remoteRequest
            // Started as a child of the outer coroutine, which is also passed to localSearch as
            // its scope.
            val localSearchJob = async {
                // launch the local search
                val v = localSearch(
                    searchContext,
                    request.localRequest,
                    this,
                    cancellationSignal
                )

                val response = v.response
                // A Yes with an empty result list does not count as useful and falls through to
                // the branches below.
                if (response is Decision.Yes && response.value.results.isNotEmpty()) {
                    // we have useful local results, great, let's return them quickly
                    val resolved = searchContext
                        .configuration
                        .remote
                        .uiSkeletonResolver.resolveSearch(
                            searchContext,
                            response.value.results,
                            v.virtualRequest,
                            SearchType.LocalSearch
                        )
                    // The flag is checked inside the Main launch, so a delivery claimed earlier
                    // suppresses this one. hasFoundLocal stays false here, so no remote search
                    // follows.
                    launch(Dispatchers.Main) {
                        if (!calledBack.getAndSet(true)) {
                            searchContext.impressions.onContainersChanged(resolved)
                            callback.onResult(
                                request.localRequest.query,
                                BranchSearchResult(request.localRequest.query, resolved),
                                null
                            )
                        }
                    }
                } else if (remoteRequest == null) {
                    // no useful local results, and we don't have a remote request to wait for
                    launch(Dispatchers.Main) {
                        if (!calledBack.getAndSet(true)) {
                            // For example, a Decision.No maps to its own exception's error, while
                            // an empty Yes becomes EmptySuggestions.
                            val error = if (response is Decision.No) {
                                SdkError.fromLocalError(response.value)
                            } else {
                                SdkError.EmptySuggestions
                            }
                            callback.onResult(
                                request.localRequest.query,
                                null,
                                error
                            )
                        }
                    }
                } else if (response is Decision.No && response.value is LocalSearchException.TimeoutException) {
                    // special case: we got a timeout
                    // no local results, return error
                    hasFoundLocal.set(false)
                    // A local timeout with a remote request available reports the timeout error
                    // directly. It leaves hasFoundLocal false, so the remote search starts only if
                    // the outer await also times out.
                    launch(Dispatchers.Main) {
                        callback.onResult(
                            request.localRequest.query,
                            null,
                            SdkError.fromLocalError(response.value)
                        )
                    }
                } else {
                    // no useful local results, but we have a remote request to wait for
                    hasFoundLocal.set(true)
                }

                // end tracking any view attachments
                try {
                    // Tracking ends after the branch has been chosen. A NullPointerException
                    // thrown here is swallowed so the async job still completes normally.
                    v.virtualRequest.endTracking()
                } catch (ignore: NullPointerException) {
                    // ignore NullPointerException here
                }
            }

            // The wait limit is timeoutOverride when set; otherwise it is defaultTimeout times
            // 1.5, truncated. For example, 300 gives 450 milliseconds, the unit withTimeout uses.
            try {
                // wait for local search to finish within the max timeout
                val localSearchTimeout = searchContext
                    .configuration
                    .remote
                    .timeoutOverride
                    ?: (searchContext
                        .configuration
                        .remote
                        .defaultTimeout * 1.5).toLong()

                withTimeout(localSearchTimeout) {
                    localSearchJob.await()
                }
            } catch (e: TimeoutCancellationException) {
                // The local job is a child of the outer coroutine, not of withTimeout, so it keeps
                // running after this timeout. It may still deliver, and calledBack decides which
                // result the caller sees.
                hasFoundLocal.set(true)
            }

            // Cancellation is reported as RequestCanceled unless a result was already delivered,
            // and no remote search is started.
            if (cancellationSignal.isCanceled) {
                // launch cancelled callback
                if (!calledBack.getAndSet(true)) {
                    // The flag is claimed on the Default thread before switching to Main. The
                    // error is reported with the request's overall query.
                    launch(Dispatchers.Main) {
                        callback.onResult(
                            request.query,
                            null,
                            SdkError.fromLocalError(LocalSearchException.CancelledException())
                        )
                    }
                }
            } else if (remoteRequest != null && hasFoundLocal.get()) {
                // get remote results and proceed accordingly
                if (remoteRequest.normalizedQuery.isEmpty() && !calledBack.getAndSet(true)) {
                    // A blank normalized query yields an empty result keyed to the remote query,
                    // without calling the data source.
                    launch(Dispatchers.Main) {
                        // launch on Main because we were on Default thread
                        callback.onResult(
                            request.localRequest.query,
                            BranchSearchResult(
                                remoteRequest.query,
                                emptyList()
                            ),
                            null
                        )
                    }
                } else {
                    // Runs inside this coroutine, so the Main launches below are its children.
                    withContext(Dispatchers.Default) {
                        // A successful raw payload is parsed by SearchResults.fromJson into
                        // results paired with a request; a failure passes through unchanged.
                        val result = searchContext.dataSource.queryRemoteSearchAsync(
                            searchContext,
                            remoteRequest
                        ).let {
                            when (it) {
                                is Decision.Yes -> Decision.Yes(
                                    SearchResults.fromJson(
                                        remoteRequest,
                                        it.value
                                    )
                                )

                                is Decision.No -> it
                            }
                        }
                        // These are captured inside the when so that impression tracking and
                        // endTracking can run afterwards, outside it.
                        var virtualRequest: VirtualRequest? = null
                        var trackImpressions: (() -> Unit)? = null
                        val decision = when (result) {
                            is Decision.Yes -> result.value.let { (results, request) ->
                                virtualRequest = request
                                val resolved = searchContext
                                    .configuration
                                    .remote
                                    .uiSkeletonResolver.resolveSearch(
                                        searchContext,
                                        results.results,
                                        request,
                                        SearchType.RemoteSearch
                                    )
                                // Impressions are wrapped in a lambda so they are recorded only if
                                // this remote result wins the delivery.
                                trackImpressions = { searchContext.impressions.onContainersChanged(resolved) }
                                Decision.Yes(
                                    BranchSearchResult(
                                        results.source.query,
                                        resolved
                                    )
                                )
                            }

                            is Decision.No -> Decision.No(
                                SdkError.fromLocalError(
                                    result.value
                                )
                            )
                        }
                        // Impressions are recorded on the Default thread before the switch to
                        // Main. Ending the tracking below happens whether or not this path won.
                        if (!calledBack.getAndSet(true)) {
                            trackImpressions?.invoke()
                            launch(Dispatchers.Main) {
                                // launch on Main because we were on Default thread
                                when (decision) {
                                    is Decision.Yes -> callback.onResult(
                                        request.localRequest.query,
                                        decision.value,
                                        null
                                    )

                                    is Decision.No -> callback.onResult(
                                        request.localRequest.query,
                                        null,
                                        decision.value
                                    )
                                }
                            }
                        }
                        // end tracking any view attachments
                        virtualRequest?.endTracking()
                    }
                }
            }
        }
    }

    // default timeout of 200L for the debouncer
    private object DefaultTimeoutProvider : () -> Long {
        /**
         * The provider returns a constant, so every debounce uses the same timeout.
         */
        override fun invoke(): Long = 200L
    }
}
