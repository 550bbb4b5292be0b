/*
 * Serves SearchQueryApi by passing each query to one of three back ends without changing the
 * arguments or the result. The blocking calls take a CancellationSignal and read local SQLite
 * data. Hints, zero state, app store and local search go to the raw SQL manager, and local
 * suggestions go to the other SQLite manager. The two suspend calls go to the network and return a
 * Decision that holds either an ApiError or the JSON response.
 */
package io.branch.search

import androidx.core.os.CancellationSignal
import io.branch.search.internal.ApiError
import io.branch.search.internal.BranchAppStoreRequest
import io.branch.search.internal.SearchItem
import org.json.JSONObject

internal class SearchRepository(
  private val network: NetworkInterface,
  private val rawSqlManager: RawSQLiteManager,
  private val sqLiteManager: SQLiteManager
) : SearchQueryApi {

  override fun queryHints(
    virtualRequest: VirtualRequest,
    cancellationSignal: CancellationSignal
  ): QueryHintList = rawSqlManager.queryHints(virtualRequest, cancellationSignal)

  override fun queryZeroState(
    searchContext: SearchContext,
    virtualRequest: VirtualRequest,
    request: ZeroStateRequest,
    cancellationSignal: CancellationSignal
  ): List<SearchItem> = rawSqlManager.queryZeroState(
    searchContext, virtualRequest, request, cancellationSignal
  )

  /**
   * Takes an already loaded JSONObject along with the request, which the raw SQL manager uses
   * together with local data.
   */
  override fun queryAppStore(
    virtualRequest: VirtualRequest,
    request: BranchAppStoreRequest,
    jsonObject: JSONObject,
    cancellationSignal: CancellationSignal
  ): List<AppStoreEntity> = rawSqlManager.queryAppStore(
    virtualRequest, request, jsonObject, cancellationSignal
  )

  /**
   * This is the only query sent to sqLiteManager. Its virtualRequest may be null, which it shares
   * with queryLocalSearch.
   */
  override fun queryLocalSuggestions(
    request: LocalSearchRequest,
    virtualRequest: VirtualRequest?,
    cancellationSignal: CancellationSignal
  ): List<SearchItem> = sqLiteManager.searchLocal(
    request, virtualRequest, cancellationSignal
  )

  override fun queryLocalSearch(
    searchContext: SearchContext,
    request: LocalSearchRequest,
    virtualRequest: VirtualRequest?,
    cancellationSignal: CancellationSignal
  ): List<SearchItem> = rawSqlManager.queryLocalSearch(
    searchContext, request, virtualRequest, cancellationSignal
  )

  /**
   * Takes no CancellationSignal. It is cancelled through the coroutine that calls it, and network
   * errors come back as the ApiError side of the Decision.
   */
  override suspend fun queryAppStoreAsync(
    appStoreRequest: BranchAppStoreRequest,
    virtualRequest: VirtualRequest
  ): Decision<ApiError, JSONObject> = network.appStoreSearch(
    appStoreRequest,
    virtualRequest
  )

  override suspend fun queryRemoteSearchAsync(
    searchContext: SearchContext,
    remoteRequest: RemoteRequest
  ): Decision<ApiError, JSONObject> = network.remoteSearch(
    searchContext,
    remoteRequest
  )
}
