/*
 * Builds a JSON trace record for one HTTP attempt, with timing, size, retry count, channel, any
 * exception, url, status and redirects. The redirects come from walking OkHttp's priorResponse
 * links back to the first response.
 */
package io.branch.search

import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

private val hexDigitRanges = ('0'..'9') + ('A'..'F')

private val Response.priorResponses
    get() : List<Response> {
        val result = mutableListOf<Response>()
        var currentResponse: Response? = this
        do {
            // Inserting at index 0 puts the earliest response first: if A redirected to B, the
            // list is [A, B].
            result.add(0, currentResponse!!)
            currentResponse = currentResponse.priorResponse
        } while (currentResponse != null)
        return result
    }

internal fun buildTraceJson(
    startTime: Long,
    endTime: Long,
    size: Int,
    attemptNumber: Int,
    channel: RequestChannel,
    request : Request,
    response: Response?,
    exception: Exception?
) : JSONObject {
    return JSONObject().apply {
        put("start_time", startTime)
        put("channel", channel.toString())
        // For example, a start of 1000 and an end of 1250 gives 250.
        put("round_trip_time", (endTime - startTime))
        put("size", size)
        put("retry_count", attemptNumber)
        if (exception != null) {
            put("exception", "${exception::class.java.name} ${exception.message}")
        }
        val url = request.url
        if (response == null) {
            put("url", url.toString())
            // With no response, for example when the call threw, the status is 0 and the redirect
            // list is empty.
            put("status_code", 0)
            put("redirects", JSONArray())
        } else {
            val responses = response.priorResponses
            val redirects = JSONArray()
            for (redirectedTo in responses) {
                val redirectUrl = redirectedTo.request.url
                // Hops whose url equals the original request url are skipped, so the first
                // response is not listed as a redirect.
                if (url == redirectUrl) {
                    continue
                }
                val redirect = JSONObject().apply {
                    put("url", redirectUrl.toString())
                    put("status_code", redirectedTo.code)
                }
                redirects.put(redirect)
            }
            put("url", url.toString())
            // This is the earliest response's status, not the final one, e.g. 302 for a call that
            // was redirected.
            put("status_code", responses.first().code)
            put("redirects", redirects)
        }
    }
}
