/*
 * Bridges OkHttp's callback API into coroutines and unwraps a Decision to its JSON.
 */
package io.branch.search

import io.branch.search.internal.ApiError
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until the enqueued call finishes: an IOException resumes with that exception, while any
 * response, error status included, resumes normally; cancelling the coroutine cancels the call.
 */
internal suspend fun Call.awaitResponse(): Response {
    return suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }
        })
        continuation.invokeOnCancellation {
            cancel()
        }
    }
}

/**
 * Returns the value from either branch as a JSONObject, so the caller cannot tell which branch it
 * came from.
 */
internal fun Decision<ApiError, JSONObject>.getJson(): JSONObject {
    return when(this) {
        is Decision.No -> value
        is Decision.Yes -> value
    }
}
