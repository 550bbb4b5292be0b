package io.branch.search

import androidx.core.os.CancellationSignal
import io.branch.search.internal.ApiError
import io.branch.search.internal.BranchAppStoreRequest
import io.branch.search.internal.SearchItem
import org.json.JSONObject

interface SearchQueryApi {
    /**
     * The synchronous queries take a CancellationSignal for cancelling the work.
     */
    fun queryHints(requestContext: VirtualRequest, signalProvider: CancellationSignal): QueryHintList

    fun queryZeroState(session: SearchContext, requestContext: VirtualRequest,
                       value: ZeroStateRequest, signalProvider: CancellationSignal): List<SearchItem>

    fun queryAppStore(virtualRequest: VirtualRequest, request: BranchAppStoreRequest,
                      result: JSONObject, signalProvider: CancellationSignal): List<AppStoreEntity>

    fun queryLocalSuggestions(request: LocalSearchRequest, requestContext: VirtualRequest?,
                              signalProvider: CancellationSignal): List<SearchItem>

    fun queryLocalSearch(session: SearchContext,
                         request: LocalSearchRequest,
                         requestContext: VirtualRequest?,
                         signalProvider: CancellationSignal): List<SearchItem>

    suspend fun queryAppStoreAsync(request: BranchAppStoreRequest, virtualRequest: VirtualRequest): Decision<ApiError, JSONObject>

    suspend fun queryRemoteSearchAsync(session: SearchContext, request: RemoteRequest): Decision<ApiError, JSONObject>
}
