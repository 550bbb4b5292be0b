/*
 * Runs an app store search in the background and reports the outcome through the callback on the
 * main dispatcher. The flow is as follows. An empty query is rejected with an error. Otherwise the
 * code gets a JSON response, either remotely on the IO dispatcher or as an empty object when
 * remote is disabled. A successful response is post-processed on the SQLite dispatcher. The call
 * is then logged with its timing and the virtual request's tracking is ended. Finally, the app
 * store links are resolved into UI containers for a `BranchSearchResult`.
 */
package io.branch.search

import androidx.core.os.CancellationSignal
import io.branch.search.internal.ApiError
import io.branch.search.internal.BranchAppStoreRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class AppStoreSearcher : AppStoreRequestHandler {

    override fun handle(
        searchContext: SearchContext,
        request: BranchAppStoreRequest,
        callback: ResponseCallback,
        cancellationSignal: CancellationSignal?
    ) {
        // `handle` returns at once; every outcome reaches the caller later through a separate
        // launch on `Dispatchers.Main`.
        scope.launch(Dispatchers.Default) {

            val virtualRequest = VirtualRequest(
                request,
                "app_store_api",
                "app_store_app",
                null,
                VirtualRequest.nextId()
            )

            val startTime = System.currentTimeMillis()
            // An empty query returns `SdkError.EmptyQuery` before any fetch, post-processing or
            // logging happens.
            if (request.query.isEmpty()) {
                launch(Dispatchers.Main) {
                    callback.onResult(request.query, null, SdkError.EmptyQuery)
                }
            } else {
                // With remote disabled, an empty `JSONObject` counts as a success, so
                // post-processing still runs on it.
                val response: Decision<ApiError, JSONObject> = if (!searchContext.configuration.remote.enabled) {
                    Decision.Yes(JSONObject())
                } else {
                    withContext(Dispatchers.IO) {
                        searchContext.dataSource.queryAppStoreAsync(
                            request = request,
                            virtualRequest = virtualRequest
                        )
                    }
                }

                // Only a successful response is post-processed; failures are passed on unchanged
                val decision: Decision<ApiError, AutoSuggestResponse> = when (response) {
                    is Decision.Yes -> withContext(sqliteDispatcher) {
                        // Without a caller-supplied signal, a fresh `CancellationSignal` is passed
                        // that nothing else holds, so this step cannot be cancelled from outside.
                        AppStorePostProcessor.postProcess(
                            virtualRequest = virtualRequest,
                            searchContext = searchContext,
                            request = request,
                            jsonObject = response.value,
                            signal = cancellationSignal ?: CancellationSignal()
                        )
                    }
                    is Decision.No -> response
                }
                // Logging covers both success and failure; `extractResultId` puts the `ApiError`
                // description in the exception field, or null on success.
                LocalJob.logLocalCall(
                    startTimeMillis = startTime,
                    endTimeMillis = System.currentTimeMillis(),
                    success = decision.isYes(),
                    source = "SOURCE_SQL_APP_STORE",
                    virtualRequest = virtualRequest,
                    searchContext = searchContext,
                    exception = extractResultId(decision)
                )
                virtualRequest.endTracking()
                if (decision is Decision.Yes) {
                    // A successful decision may carry a null value; the callback then receives a
                    // null result together with a null error.
                    val result =
                        decision.value?.let { payload ->
                            val uiSkeletonResolver = searchContext.configuration.remote.uiSkeletonResolver
                            val models = payload.results.map { SearchAppStoreLink(it) }

                            BranchSearchResult(
                                query = request.query,
                                containers = uiSkeletonResolver.resolveSearch(
                                    searchContext,
                                    models,
                                    virtualRequest,
                                    SearchType.AppStore
                                )
                            )
                        }
                    launch(Dispatchers.Main) {
                        callback.onResult(request.query, result, null)
                    }
                } else if (decision is Decision.No) {
                    launch(Dispatchers.Main) {
                        callback.onResult(request.query, null, SdkError.fromLocalError(decision.value))
                    }
                }
            }
        }
    }

    /**
     * Returns the `ApiError` description for a `Decision.No` and null otherwise; the cast throws
     * `ClassCastException` if the `No` holds a different type.
     */
    fun extractResultId(m: Decision<*, *>): String? {
        return if (m is Decision.No<*>) (m.value as ApiError).description else null
    }
}
