/*
 * Routes the SDK's HTTP traffic through one HttpPool per RequestChannel, held in a companion
 * EnumMap that every NetworkInterface shares. Constructing an instance fills that map. The suspend
 * methods makePost and makeGet look up the channel's pool and return Decision.No if it is missing,
 * while the static helpers build a fresh, unstored pool instead. Higher-level calls such as
 * remoteSearch, appStoreSearch and autoSuggestAsync first check a tracking policy and the request,
 * then build a URL or JSON body and pass it to those two. Async paths run requests on
 * Dispatchers.IO and deliver results on Dispatchers.Main.
 */
package io.branch.search

import io.branch.search.internal.ApiError
import io.branch.search.internal.BranchAppStoreRequest
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import org.json.JSONObject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal open class NetworkInterface(private val branchSearch: SdkInstance) {

    companion object {

        /**
         * Shared by all instances and filled only in init, so the companion helpers can run before
         * any instance exists by using their fallback pool.
         */
        private val clients = EnumMap<RequestChannel, HttpPool>(RequestChannel::class.java)

        @JvmStatic
        @Throws(InterruptedException::class)
        fun postBlocking(url: String, payload: String, channel: RequestChannel, branchSearch: SdkInstance?, sessionId: String): JSONObject? {
            // runBlocking suspends nothing and holds the calling thread until the POST finishes
            // and its JSON is read.
            return runBlocking { (clients[channel] ?: HttpPool(channel)).executePost(url, payload, branchSearch, sessionId).getJson() }
        }

        fun getAsync(url: String, handler: JsonHandler?, channel: RequestChannel, branchSearch: SdkInstance?, sessionId: String? = null) {
            // The request is sent even when handler is null; only the delivery step is skipped.
            io.branch.search.scope.launch(Dispatchers.IO) {
                val result = (clients[channel] ?: HttpPool(channel)).executeGet(url, branchSearch, sessionId)
                // Parsing happens inside the Main context, so handleJson always runs on the main
                // thread.
                handler?.run { withContext(Dispatchers.Main) { handleJson(result.getJson()) } }
            }
        }

        @JvmStatic
        fun postAsync(url: String, payload: String, handler: JsonHandler?, channel: RequestChannel, branchSearch: SdkInstance?, sessionId: String) {
            io.branch.search.scope.launch(Dispatchers.IO) {
                val result = (clients[channel] ?: HttpPool(channel)).executePost(url, payload, branchSearch, sessionId)
                handler?.run { withContext(Dispatchers.Main) { handleJson(result.getJson()) } }
            }
        }
    }

    init {
        // Each new instance overwrites every channel's entry with a new HttpPool, so the most
        // recently constructed instance's pools are the ones used by all.
        RequestChannel.values().forEach { clients[it] = HttpPool(it) }
    }


    /**
     * Handles POST queries.
     */
    suspend fun makePost(kChannel: RequestChannel, url: String, payload: String, sessionId: String = BranchAnalytics.getAnalyticsWindowId()): Decision<ApiError, JSONObject> {
        val requestPool = clients[kChannel]

        if (requestPool == null) {
            branchSearch.info("KNetworkInterfaceImpl.$kChannel", "HttpPool not found")
            return Decision.No(ApiError(ApiError.ErrorType.UNKNOWN_ERR))
        }

        return requestPool.executePost(url, payload, branchSearch, sessionId)
    }

    /**
     * Handles GET queries.
     */
    suspend fun makeGet(kChannel: RequestChannel, url: String, requestId: String? = null): Decision<ApiError, JSONObject> {
        val requestPool = clients[kChannel]

        if (requestPool == null) {
            branchSearch.logWithDetails("KNetworkInterfaceImpl.$kChannel", "HttpPool not found", mapOf("request_id" to requestId))
            return Decision.No(ApiError(ApiError.ErrorType.UNKNOWN_ERR))
        }

        return requestPool.executeGet(url, branchSearch, requestId)
    }

    /**
     * Fetches a search response to [request].
     */
    open suspend fun remoteSearch(searchContext: SearchContext, request: RemoteRequest?): Decision<ApiError, JSONObject> {
        // The tracking check comes before request validation, so an opted-out user gets
        // OPTED_OUT_OF_TRACKING even for a null request.
        if (!searchContext.configuration.remote.trackingPolicy.search.isSatisfied(branchSearch)) {
            return Decision.No(ApiError(ApiError.ErrorType.OPTED_OUT_OF_TRACKING))
        }

        if (request == null || request.query.isNullOrEmpty()) {
            return Decision.No(ApiError(ApiError.ErrorType.BAD_REQUEST_ERR))
        }

        return makePost(
            kChannel = RequestChannel.SEARCH,
            url = searchContext.configuration.local.searchUrl,
            payload = request.buildJson(searchContext.contextDelegate, searchContext.configuration.local, searchContext.branchDeviceInfo, searchContext.configuration.remote).toString()
        )
    }

    /**
     * Handles GET queries with Query Parameter list.
     */
    suspend fun getWithQuery(kChannel: RequestChannel, url: String, params: Map<String, String>?, requestId: String?): Decision<ApiError, JSONObject> {
        // An unparseable url yields BAD_REQUEST_ERR without touching the network.
        val urlBuilder = url.toHttpUrlOrNull()?.newBuilder() ?: return Decision.No(ApiError(ApiError.ErrorType.BAD_REQUEST_ERR))
        params?.forEach {
            // addQueryParameter percent-encodes both key and value, so a value like "a b" is sent
            // as "a%20b".
            urlBuilder.addQueryParameter(it.key, it.value)
        }
        return makeGet(kChannel, urlBuilder.build().toString(), requestId) ?: Decision.No(ApiError(ApiError.ErrorType.BAD_REQUEST_ERR))
    }

    /**
     * Fetches an app store search response to [request]
     */
    suspend fun appStoreSearch(request: BranchAppStoreRequest, virtual: VirtualRequest): Decision<ApiError, JSONObject> {
        // The query is built only after the appStore tracking policy passes; otherwise no binding
        // is resolved.
        return branchSearch.remoteConfiguration.trackingPolicy.appStore.isSatisfied(branchSearch).let {
            if (!it) return Decision.No(ApiError(ApiError.ErrorType.OPTED_OUT_OF_TRACKING))
            val query = QueryBinder.AppStoreRequestBindings(request, virtual)
            getWithQuery(RequestChannel.APP_STORE_SEARCH, branchSearch.config.appStoreSearchUrl, encodeParams(query), virtual.requestId)
        }
    }

    /**
     * Sends a GET to the ping service with [url] appended as query string.
     */
    suspend fun ping(url: String): Decision<ApiError, JSONObject> {
        // [url] is appended after '?' without encoding, so a value like "a=1&b=2" is sent as
        // pingUrl?a=1&b=2 and must already be a valid query string.
        return makeGet(RequestChannel.PING_SERVICE, "${branchSearch.config.pingUrl}?$url", null)
    }

    /**
     * Resolves each of the remote query bindings with [binder].
     */
    fun encodeParams(binder: QueryBinder.AppStoreRequestBindings): Map<String, String> {
        // Each remote binding key keeps its name and gets the value that binder resolves for the
        // binding's value.
        return branchSearch.remoteConfiguration.queryBindings.map { kv -> Pair(kv.key, binder.resolveBinding(kv.value)) }.toMap()
    }

    /**
     * Tracks [url] for click analytics.
     */
    fun trackClick(url: String?) {
        // A null or empty url sends nothing.
        if (url.isNullOrEmpty()) return
        // No handler is passed, so the response is discarded and this method returns before the
        // request completes.
        getAsync(url, null, RequestChannel.BRANCH_CLICK_TRACKING, SdkInstance.getInstance())
    }

    /**
     * Asynchronously retrieves an auto suggest response to [request] for [searchContext]
     * and delivers it to [callback] on the main thread.
     *
     * Returns true on success with an auto suggest request, false on opted-out, or
     * invalid requests.
     */
    open fun autoSuggestAsync(searchContext: SearchContext, request: AutoSuggestRequest, callback: AutoSuggestListener): Boolean {
        if (!branchSearch.remoteConfiguration.trackingPolicy.autoSuggest.isSatisfied(branchSearch)) {
            // The error reaches the callback later on the main thread, after this method has
            // already returned false.
            io.branch.search.scope.launch(Dispatchers.Main) {
                callback.onError(ApiError(ApiError.ErrorType.OPTED_OUT_OF_TRACKING))
            }
            return false
        }

        // Validation runs after the tracking check, so an opted-out caller with an empty query
        // receives the opt-out error.
        if (request.userQuery.isNullOrEmpty()) {
            io.branch.search.scope.launch(Dispatchers.Main) {
                callback.onError(ApiError(ApiError.ErrorType.ILLEGAL_ARGS_ERR))
            }
            return false
        }

        io.branch.search.scope.launch(Dispatchers.IO) {
            // A response already stored on searchContext is parsed for this request instead of
            // making a network call.
            val cachedResponse = searchContext.autoSuggestedResponse
            val result: Decision<ApiError, AutoSuggestResult> =
                if (cachedResponse != null) {
                    Decision.Yes(AutoSuggestResult.fromJson(request, cachedResponse))
                } else {
                    val payloadParsed = makePost(
                        RequestChannel.AUTOSUGGEST, branchSearch.config.autosuggestUrl, request.buildJson(
                            searchContext.contextDelegate, searchContext.configuration.local, searchContext.branchDeviceInfo, searchContext.configuration.remote
                        ).toString()
                    )
                    // A failed POST passes its ApiError through unchanged; only a successful
                    // payload is turned into an AutoSuggestResult.
                    when (payloadParsed) {
                        is Decision.Yes -> Decision.Yes(AutoSuggestResult.fromJson(request, payloadParsed.value))
                        is Decision.No -> Decision.No(payloadParsed.value)
                    }
                }

            // Bridge between background threads and main thread for result handling
            withContext(Dispatchers.Main) {
                when (result) {
                    is Decision.Yes -> {
                        // Exactly one of onSuggestions or onError runs for each launched request.
                        callback.onSuggestions(result.value)
                    }
                    is Decision.No -> {
                        callback.onError(result.value)
                    }
                }
            }
        }
        // True means the request was launched, not that suggestions were found; the outcome still
        // arrives through the callback.
        return true
    }
}
