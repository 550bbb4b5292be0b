package io.branch.search

import android.util.Log
import androidx.core.os.OperationCanceledException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.json.JSONException
import org.json.JSONObject

/**
 * A [LocalJob] wraps a local query context and result.
 *
 * It can be awaited and logged.
 */
internal class LocalJob<T>(
  val searchContext: SearchContext,
  val scope: CoroutineScope,
  val source: String,
  val virtualRequest: VirtualRequest,
  toRun: (VirtualRequest) -> T
) {
  /**
   * Start time of this local job.
   */
  private val startTimeMillis = System.currentTimeMillis()

  /**
   * What to run locally.
   */
  private val deferred = scope.async(sqliteDispatcher) {
    // Every exception thrown by toRun becomes a Result, so awaiting this deferred yields a
    // failure result rather than rethrowing it.
    try {
      val localResult = toRun(virtualRequest)
      Result.success(localResult, virtualRequest)
    } catch (e: LocalSearchException.DetailedException) {
      searchContext.analytics.logFailure(
        "LIRewrite.localSearch." + source,
        e.describe(),
        mapOf(
          "request_id" to virtualRequest.requestId
        )
      )
      Result.error(e, virtualRequest)
    } catch (e: CancellationException) {
      // Must stay ahead of the Throwable catch, or cancellation would be logged as an error; it is
      // reported as CancelledException instead.
      Result.error(LocalSearchException.CancelledException(), virtualRequest)
    } catch (e: OperationCanceledException) {
      Result.error(LocalSearchException.CancelledException(), virtualRequest)
    } catch (t: Throwable) {
      searchContext.analytics.logException(
        "LIRewrite.localSearch." + source,
        t,
        mapOf(
          "request_id" to virtualRequest.requestId
        )
      )
      // Anything unexpected is logged, then surfaced as FailedException.
      Result.error(LocalSearchException.FailedException(), virtualRequest)
    }
  }

  /**
   * Suspends in a coroutine until this job completes, or the timeout is reached.
   *
   * @param timeoutMillis the maximum time, in milliseconds, to wait for the result.
   * @return the result as a [Result].
   */
  suspend fun awaitFor(timeoutMillis: Long, reportTimeout: Boolean = true): Result<T> = try {
    // When requested, subtract the elapsed time from the timeoutMillis.
    val elapsed = System.currentTimeMillis() - startTimeMillis
    // Example: timeoutMillis 500, job started 200ms ago; with reportTimeout it waits 300ms,
    // without it waits the full 500ms.
    val finalTimeoutMillis = if (reportTimeout) timeoutMillis - elapsed else timeoutMillis
    // An already completed result is returned directly.
    if (deferred.isCompleted) {
      // A finished result is returned even when the budget is already spent.
      deferred.await()
    // Already over the time budget.
    } else if (finalTimeoutMillis <= 0) {
      // Example: elapsed 650ms, timeoutMillis 500 logs "over budget by 150ms".
      debugLog("$source - already over budget by ${elapsed - timeoutMillis}ms")
      Result.error(LocalSearchException.FailedException(), virtualRequest)
    } else {
      // Wait for the result inside withTimeout, which may throw.
      withTimeout(finalTimeoutMillis) { deferred.await() }
    }
  } catch (e: OperationCanceledException) {
    logTimeoutInaccuracy(timeoutMillis)
    Result.error(LocalSearchException.CancelledException(), virtualRequest)
  } catch (e: CancellationException) {
    // withTimeout signals expiry with TimeoutCancellationException, a CancellationException, so a
    // timeout ends up here as CancelledException.
    logTimeoutInaccuracy(timeoutMillis)
    Result.error(LocalSearchException.CancelledException(), virtualRequest)
  }

  /**
   * Suspends in a coroutine until this job completes, or fails.
   *
   * @return the result as a [Result].
   */
  suspend fun awaitDeferred() = deferred.await()

  /**
   * Asynchronously logs the result as a failure.
   *
   * @param message A nullable method that generates the error message string, if any.
   */
  fun eventuallyLogAsFailure(message: ((Result<T>) -> String?)?) {
    // Returns at once; logging happens in scope only after the job finishes.
    scope.launch {
      val result = deferred.await()
      logCall(
        endTimeMillis = System.currentTimeMillis(),
        success = false,
        exception = (message?.invoke(result))
      )
    }
  }

  /**
   * Logs the result as a given status.
   *
   * @param success True when the job should be logged as successful.
   * @param message If applicable, an error message.
   */
  fun logWithMessage(success: Boolean = true, message: String? = null) =
    logCall(System.currentTimeMillis(), success, message)

  /**
   * Suspends until this job completes, then logs and returns the result.
   */
  suspend fun awaitAndLog() = deferred.await().also { result ->
    logWithMessage(result.response.isYes(), result.failureMessage())
  }

  /**
   * Only a No response yields a message; any other response gives null.
   */
  private fun Result<T>.failureMessage() = if (response is Decision.No) {
    SdkError.fromLocalError(response.value).message
  } else null

  private fun logCall(endTimeMillis: Long, success: Boolean, exception: String?) = logLocalCall(
    startTimeMillis = startTimeMillis,
    endTimeMillis = endTimeMillis,
    success = success,
    source = source,
    virtualRequest = virtualRequest,
    searchContext = searchContext,
    exception = exception
  )

  private fun logTimeoutInaccuracy(timeoutMillis: Long) {
    // Shows how far past timeoutMillis, counted from job start, the timeout actually fired.
    debugLog("$source - withTimeout inaccuracy ${System.currentTimeMillis() - startTimeMillis - timeoutMillis}ms")
  }

  private fun debugLog(message: String) {
    if (InstanceHolder.instance.isDebugEnabled()) {
      // Long messages are split into 4096-character pieces, one Log.d call each.
      message.chunked(4096).forEach {
        Log.d("LIRewrite", it)
      }
    }
  }

  companion object {
    /**
     * Sends a "local_api_calls" event with the desired parameters.
     *
     * @param startTimeMillis Start time of this local job.
     * @param endTimeMillis End time of this local job.
     * @param success True when successful, false otherwise.
     * @param source The source method.
     * @param virtualRequest The virtual request.
     * @param searchContext The search context.
     * @param exception An optional exception message.
     */
    fun logLocalCall(
      startTimeMillis: Long,
      endTimeMillis: Long,
      success: Boolean,
      source: String,
      virtualRequest: VirtualRequest,
      searchContext: SearchContext,
      exception: String?
    ) {
      val event = JSONObject()
      // If a put fails, the error is logged and the event is still sent with the fields set so
      // far.
      try {
        event.put("round_trip_time", endTimeMillis - startTimeMillis)
        event.put("channel", virtualRequest.requestApi)
        event.put("source", source)
        event.put("request_id", virtualRequest.requestId)
        event.put("success", success)
        if (exception != null) {
          event.put("exception", exception)
        }
      } catch (e: JSONException) {
        searchContext.analytics.logException(
          "LIRewrite.trackLocalCall",
          e,
          mapOf("request_id" to virtualRequest.requestId)
        )
      }
      searchContext.analytics.addEvent(
        "local_api_calls",
        event,
        false
      )
    }
  }
}
