@file:JvmName("LocalInterfaceRewriteKt")

package io.branch.search

import androidx.core.os.CancellationSignal
import io.branch.search.internal.SearchItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * The local searches of the search process: each runs as a LocalJob on the SQLite dispatcher
 * and hands its result on the main thread.
 */

/**
 * The local search of a composite search: the apps of the app index whose name matches, then the
 * results of the bundles' local_search query for other apps.
 */
internal suspend fun localSearch(
    searchContext: SearchContext,
    request: LocalSearchRequest,
    scope: CoroutineScope,
    cancellationSignal: CancellationSignal
): Result<ResultList> {
    val virtualRequest = VirtualRequest(
        request, "local_search", "local_search", BranchAnalytics.getAnalyticsWindowId(), null as String?
    )
    return LocalJob(searchContext, scope, "SOURCE_LOCAL_SEARCH", virtualRequest) { vr ->
        val apps = searchContext.dataSource.queryLocalSuggestions(request, vr, cancellationSignal)
        val bundled = try {
            searchContext.dataSource.queryLocalSearch(searchContext, request, vr, cancellationSignal)
        } catch (e: IllegalStateException) {
            // No bundle serves local search yet.
            emptyList<SearchItem>()
        }
        val packages = apps.map { it.packageName to it.user }.toSet()
        ResultList(apps + bundled.filter { (it.packageName to it.user) !in packages }, vr.requestId)
    }.awaitAndLog()
}

/**
 * The query hints, handed to [listener]: the hints, or the error that stopped them.
 */
internal fun localQueryHint(
    request: QueryHintRequest,
    listener: EntityListener,
    searchContext: SearchContext,
    cancellationSignal: CancellationSignal?
) {
    val signal = cancellationSignal ?: CancellationSignal()
    val virtualRequest = VirtualRequest(
        request, "query_hint", "query_hint", BranchAnalytics.getAnalyticsWindowId(), null as String?
    )
    searchContext.scope.launch {
        val result = LocalJob(searchContext, this, "SOURCE_QUERY_HINT", virtualRequest) { vr ->
            searchContext.dataSource.queryHints(vr, signal)
        }.awaitAndLog()
        virtualRequest.endTracking()
        withContext(Dispatchers.Main) {
            when (val response = result.response) {
                is Decision.Yes -> listener.onEntityFound(response.value)
                is Decision.No -> listener.onEntityError(response.value)
            }
        }
    }
}

/**
 * The zero state, the results shown before anything is typed, as the containers the remote
 * configuration builds, handed to [handler].
 */
internal fun zeroStateWithCallback(
    token: ZeroStateRequest,
    handler: ResponseHandler?,
    searchContext: SearchContext,
    cancellationSignal: CancellationSignal?
) {
    val signal = cancellationSignal ?: CancellationSignal()
    val virtualRequest = VirtualRequest(
        token, "zero_state", "zero_state", BranchAnalytics.getAnalyticsWindowId(), null as String?
    )
    searchContext.scope.launch {
        val result = LocalJob(searchContext, this, "SOURCE_ZERO_STATE", virtualRequest) { vr ->
            searchContext.dataSource.queryZeroState(searchContext, vr, token, signal)
        }.awaitAndLog()
        val response = result.response
        val containers = if (response is Decision.Yes) {
            searchContext.configuration.remote.uiSkeletonResolver.resolveSearch(
                searchContext, response.value, virtualRequest, SearchType.ZeroState
            ).also { searchContext.impressions.onContainersChanged(it) }
        } else null
        virtualRequest.endTracking()
        withContext(Dispatchers.Main) {
            when (response) {
                is Decision.Yes -> handler?.handle(ZeroStateResult(containers ?: emptyList()), null)
                is Decision.No -> handler?.handle(ZeroStateResult(emptyList()), SdkError.fromLocalError(response.value))
            }
        }
    }
}
