/*
 * Sends OkHttp requests for one RequestChannel and turns each outcome into a Decision holding
 * either a JSONObject or an ApiError. executeGet and executePost build a request and pass it to
 * handle, which runs executeCall, reads the analytics header, branches on status code and channel,
 * parses the body as JSON, applies remote configuration and maps thrown exceptions to error types.
 * On every exit handle settles ANALYTICS-channel sessions and closes the response. reportError and
 * handleHttpError build the failure results and log them when debug mode is on.
 */
package io.branch.search

import android.text.TextUtils
import android.util.Log
import io.branch.search.internal.ApiError
import kotlinx.serialization.SerializationException
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.internal.http2.StreamResetException
import org.json.JSONException
import org.json.JSONObject
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/**
 * Executes HTTP requests through OkHttp for a [RequestChannel] and turns responses and failures
 * into [Decision] results.
 */
internal class HttpPool(val channel: RequestChannel) {

    /* vanilla Call + no data conversion: OkHttp style */

    suspend fun executeCall(branchSearch: SdkInstance?, request: Request) =
        channel.buildClient(branchSearch)
            .newCall(request)
            .awaitResponse()

    /* GET: */

    suspend fun executeGet(url: String, branchSearch: SdkInstance?, requestId: String?): Decision<ApiError, JSONObject> {
        // GET requests carry the shared BranchAnalytics window id in the analytics_window_id
        // header, while executePost puts its requestId into that header instead.
        val request = Request.Builder()
            .url(url)
            .addHeader("Accept", "application/json").addHeader("analytics_window_id", BranchAnalytics.analyticsWindowId)
            .get()
            .apply {
                // click tracking requests carry the device's user agent and language
                if (channel == RequestChannel.BRANCH_CLICK_TRACKING && branchSearch != null) {
                    // User-Agent is added only when the store returns a non-null key;
                    // Accept-Language is always added on this channel.
                    branchSearch.userAgentStore.getKey()?.let { addHeader("User-Agent", it) }
                    addHeader("Accept-Language", branchSearch.moduleRegistry.acceptLanguage)
                }
            }.build()

        // The requestId is passed on so handle stamps it onto the analytics result instead of
        // taking request_id from the body.
        return handle(request, branchSearch, requestId)
    }

    /* POST: */
    suspend fun executePost(
        url: String,
        jsonPayload: String,
        branchSearch: SdkInstance?,
        requestId: String
    ) =
        Request.Builder()
            .url(url)
            .addHeader("Accept", "application/json").addHeader("analytics_window_id", requestId)
            .post(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    jsonPayload
                )
            )
            .build()
            .let { request ->
                handle(request, branchSearch)
            }

    suspend fun handle(
        request: Request,
        branchSearch: SdkInstance?,
        requestId: String? = null
    ): Decision<ApiError, JSONObject> {
        // Declared outside the try so the finally block can see it; it stays null when executeCall
        // throws, which the ANALYTICS branch treats as a failure.
        var response: Response? = null

        try {
            response = executeCall(branchSearch, request)
            // Parsed before any status check so the 5xx, missing-body and bad-JSON paths can
            // attach their message to the same analytics object.
            val analyticsResult: JSONObject? = parseAnalyticsHeader(response)

            if (requestId != null && analyticsResult != null) {
                analyticsResult.putOpt("request_id", requestId)
            }

            val bodyString: String
            val bodyJson: JSONObject

            // A 5xx returns before the body is read; the unread response is still closed in
            // finally.
            if (response.code >= 500) {
                return reportError(request, branchSearch, ApiError.ErrorType.INTERNAL_SERVER_ERR, "statusCode >= 500", analyticsResult)
            }

            val body = response.body
                ?: return reportError(request, branchSearch, ApiError.ErrorType.UNKNOWN_ERR, "response.body == null", analyticsResult)

            if (channel == RequestChannel.BRANCH_CLICK_TRACKING) {
                // Only the first Content-Type value is used; for "application/json; charset=utf-8"
                // the split and trim give "application/json", while a missing header gives null
                // and takes the non-JSON path.
                val contentType: String? = response.headers.values("Content-Type").firstOrNull()
                val mimeType = contentType?.split(";")?.firstOrNull()?.trim()

                if (mimeType != "application/json") {
                    // a non-JSON click tracking response counts as success with an empty result
                    analyticsResult?.let { branchSearch?.debugJson("api_calls", it, false) }
                    return Decision.Yes(JSONObject())
                }
            } else if (channel == RequestChannel.PING_SERVICE) {
                // The ping channel never reads the body: a 200 gives an empty JSONObject, and any
                // other code below 500 gives UNKNOWN_ERR.
                analyticsResult?.let { branchSearch?.debugJson("api_calls", it, false) }
                return if (response.code == 200) {
                    Decision.Yes(JSONObject())
                } else {
                    Decision.No(ApiError(ApiError.ErrorType.UNKNOWN_ERR))
                }
            }

            try {
                // Only JSONException is caught here; an IOException thrown while reading the body
                // reaches the outer catch instead.
                bodyString = body.string()
                bodyJson = JSONObject(bodyString)
            } catch (e: JSONException) {
                // Builds messages such as "JSONException: <detail>" from the exception's simple
                // class name and text.
                val message = e::class.java.simpleName + ": " + e.message

                return reportError(request, branchSearch, ApiError.ErrorType.INTERNAL_SERVER_ERR, message, analyticsResult)
            }

            analyticsResult?.apply {
                if (requestId == null) {
                    // optString gives an empty string when the body has no request_id, so the key
                    // is then stored as "".
                    analyticsResult.putOpt("request_id", bodyJson.optString("request_id"))
                }
                branchSearch?.debugJson("api_calls", analyticsResult, false)
            }

            // Runs for any parsable body, 200 or not, and removes api_remote_configuration from
            // bodyJson before it is returned; a SerializationException thrown here ends up in the
            // outer catch as UNKNOWN_ERR.
            applyRemoteConfiguration(bodyJson, branchSearch)

            return if (response.code == 200) {
                if (InstanceHolder.instance.isDebugEnabled()) {
                    val message = "url: ${request.url}, code: ${response.code}, $bodyJson"

                    // Splits the text into 4096-character pieces so a long body is logged as
                    // several lines.
                    message.chunked(4096).forEach { Log.d("BranchSearchSDK", it) }
                }
                Decision.Yes(bodyJson)
            } else {
                // Any code other than 200 and below 500 whose body parsed as JSON ends up here.
                handleHttpError(request, bodyJson, response.code)
            }
        } catch (e: Exception) {
            val message = e::class.java.simpleName + ": " + e.message
            // Connectivity failures map to BRANCH_NO_CONNECTIVITY_ERR, but these paths pass no
            // analytics result, so nothing is written through debugJson.
            return if (e is StreamResetException ||
                e is SocketException ||
                e is SocketTimeoutException ||
                e is OfflineException ||
                e is UnknownHostException
            ) {
                reportError(request, branchSearch, ApiError.ErrorType.BRANCH_NO_CONNECTIVITY_ERR, message)
            } else if (e is ApiIOException) {
                // ApiIOException gives UNKNOWN_ERR without any logging.
                Decision.No(ApiError(ApiError.ErrorType.UNKNOWN_ERR))
            } else {
                reportError(request, branchSearch, ApiError.ErrorType.UNKNOWN_ERR, message)
            }
        } finally {
            // This runs on every exit, including early returns and exceptions. After a 200 the
            // analytics request's window id is discarded as a session; any other outcome, or
            // no response at all, hands the id and the request body to storeLazyPayload instead.
            if (channel == RequestChannel.ANALYTICS) {
                request.header("analytics_window_id")?.let { sessionId ->
                    branchSearch?.logger?.let { analytics ->
                        if (response != null && response.code == 200) {
                            analytics.discardSession(sessionId)
                        } else {
                            // The body is given as a lambda, so it is turned into a string only if
                            // storeLazyPayload calls it.
                            analytics.storeLazyPayload(sessionId) { request.body?.flushToString() }
                        }
                    }
                }
            }

            try {
                // A failure while closing is logged with the requestId and not rethrown, so it
                // cannot replace the Decision already returned.
                response?.close()
            } catch (ex: Exception) {
                branchSearch?.logErrorWithDetails(
                    "HttpPool.executeRequest",
                    "exception closing okhttp Response.",
                    ex,
                    mapOf("request_id" to requestId)
                )
            }
        }
    }

    /**
     * Logs the message in debug mode and, when an analytics object is given, records it under
     * "exception"; with an existing "exception" of "A" and message "B" the field becomes "B, A".
     */
    fun reportError(
        request: Request,
        branchSearch: SdkInstance?,
        errorType: ApiError.ErrorType,
        message: String = "",
        errorResult: JSONObject? = null
    ): Decision<ApiError, JSONObject> {
        if (InstanceHolder.instance.isDebugEnabled()) {
            message.chunked(4096).forEach { Log.d("BranchSearchSDK", it) }
        }

        errorResult?.let {
            it.putOpt("exception", if (it.has("exception")) "$message, ${it.get("exception")}" else message)
            branchSearch?.debugJson("api_calls", it, false)
        }

        return Decision.No(ApiError(errorType))
    }

    /**
     * Unwraps a nested "error" object only when it has a "message" key. If "error" exists but is
     * not an object, getJSONObject throws, and handle's outer catch turns that into UNKNOWN_ERR.
     */
    fun handleHttpError(
        request: Request,
        it: JSONObject,
        code: Int
    ): Decision<ApiError, JSONObject> {
        var httpErrorDetails = it
        val errorObj: JSONObject

        if (httpErrorDetails.has("error") && (httpErrorDetails.getJSONObject("error").has("message"))) {
            errorObj = httpErrorDetails.getJSONObject("error")

            httpErrorDetails = errorObj
        }

        // Codes 400 and up get their type from the status code alone, so a 404 ignores the body;
        // lower codes, such as 302, build the ApiError from the JSON details.
        val error = if (code >= 400) ApiError(ApiError.ErrorType.fromStatusCode(code)) else ApiError(httpErrorDetails)

        if (InstanceHolder.instance.isDebugEnabled()) {
            val message = "$httpErrorDetails, url: ${request.url}, code: $code"

            message.chunked(4096).forEach { Log.d("HttpPool", it) }
        }

        return (Decision.No(error))
    }

    fun parseAnalyticsHeader(response: Response): JSONObject? {
        var analyticsResult: JSONObject? = null
        // Both a missing header and an empty one give a null result.
        val analyticsPayload = response.header("X-Branch-Analytics-Payload", null)
        if (!TextUtils.isEmpty(analyticsPayload)) {
            try {
                // A malformed payload is logged and null is returned, so a bad header never fails
                // the request.
                analyticsResult = JSONObject(analyticsPayload)
            } catch (ignore: JSONException) {
                BranchLog.logError(
                    "HttpPool.executeRequest",
                    "error parsing analytics result: $analyticsPayload",
                    ignore
                )
            }
        }
        return analyticsResult
    }

    @Throws(SerializationException::class)
    fun applyRemoteConfiguration(result: JSONObject, branchSearch: SdkInstance?) {
        // All three conditions must hold; otherwise the key stays in the result returned to
        // callers.
        if (result.has("api_remote_configuration") &&
            branchSearch != null &&
            channel.isEnabled()
        ) {
            // The value is removed even when it is not a JSONObject, and in that case it is
            // dropped without being applied.
            val remoteConfiguration = result.remove("api_remote_configuration")
            if (remoteConfiguration is JSONObject) {
                branchSearch.updateRemoteConfiguration(remoteConfiguration.toString())
            }
        }
    }

    companion object
}
