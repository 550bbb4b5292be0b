/*
 * Turns the callback-based fetches on SearchClient into suspend functions that wait in
 * suspendCancellableCoroutine until the callback answers or the caller's CancellationSignal fires.
 * Each call makes its own AtomicBoolean so that the continuation is resumed only by whichever of
 * the cancel listener and the callback gets there first. Cancellation reaches the caller as a
 * CancellationException built by cancellationFor, and other errors as an IllegalStateException
 * holding the error's string form. The same signal is also handed to the fetch so the fetch can
 * stop its own work.
 */
package io.branch.search

import androidx.core.os.CancellationSignal
import io.branch.search.internal.ApiError
import io.branch.search.internal.BranchAppStoreRequest
import io.branch.search.ui.BranchContainer
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun SearchClient.searchAppStore(
  request: BranchAppStoreRequest,
  ownSignal: CancellationSignal
): List<BranchContainer> = suspendCancellableCoroutine { cont ->
  val isSet = AtomicBoolean(false)
  // Runs when the caller cancels ownSignal; the flag makes a cancel that arrives after the
  // callback has already resumed do nothing, since resuming a continuation twice throws.
  ownSignal.setOnCancelListener {
    if (!isSet.getAndSet(true)) {
      cont.resumeWithException(cancellationFor("App Store", request.query))
    }
  }

  fetchAppStoreInfo(session, request, object : ResponseCallback {
    override fun onResult(query: String, result: BranchSearchResult?, error: SdkError?) {
      // getAndSet returns the old value, so only the first arrival sees false and goes on; a
      // callback that comes after a cancel returns here.
      if (isSet.getAndSet(true)) return
      // A non-null result is taken as success even if an error is passed alongside it.
      if (result != null) cont.resume(result.containers)
      else if (error == SdkError.RequestCanceled) cont.resumeWithException(cancellationFor("AppStore"))
      else cont.resumeWithException(IllegalStateException(error.toString()))
    }
  }, ownSignal)
}

suspend fun SearchClient.searchAutoSuggest(
  parentContext: SearchContext,
  request: AutoSuggestRequest,
  ownSignal: CancellationSignal
): List<BranchAutoSuggestion> = suspendCancellableCoroutine { cont: CancellableContinuation<List<BranchAutoSuggestion>> ->
  val isSet = AtomicBoolean(false)
  ownSignal.setOnCancelListener {
    if (!isSet.getAndSet(true)) {
      cont.resumeWithException(cancellationFor("Autosuggest"))
    }
  }

  fetchAutoSuggestions(parentContext, request, object : AutoSuggestListener {
    override fun onError(error: ApiError?) {
      if (isSet.getAndSet(true)) return
      // When error is null, null?.errorType is null and cannot match REQUEST_CANCELED, so the call
      // fails with an IllegalStateException whose message is "null".
      if (error?.errorType == ApiError.ErrorType.REQUEST_CANCELED) cont.resumeWithException(cancellationFor("Autosuggest"))
      else cont.resumeWithException(IllegalStateException(error.toString()))
    }

    override fun onSuggestions(result: AutoSuggestResult) {
      if (isSet.getAndSet(true)) return
      cont.resume(result.suggestions)
    }
  }, ownSignal)
}

suspend fun SearchClient.searchQueryHints(
  parentContext: SearchContext,
  request: QueryHintRequest,
  ownSignal: CancellationSignal
): List<BranchQueryHint> = suspendCancellableCoroutine { cont: CancellableContinuation<List<BranchQueryHint>> ->
  val isSet = AtomicBoolean(false)
  ownSignal.setOnCancelListener {
    if (!isSet.getAndSet(true)) {
      cont.resumeWithException(cancellationFor("localHints"))
    }
  }

  fetchQueryHints(parentContext, request, object : EntityListener {
    override fun onEntityError(error: LocalSearchException) {
      if (isSet.getAndSet(true)) return
      // A cancelled search is reported to the caller as a cancellation, not as a failure.
      if (error is LocalSearchException.CancelledException) cont.resumeWithException(cancellationFor("localHints"))
      else cont.resumeWithException(IllegalStateException(error.toString()))
    }

    override fun onEntityFound(result: QueryHintList) {
      if (isSet.getAndSet(true)) return
      cont.resume(result.hints)
    }
  }, ownSignal)
}

suspend fun SearchClient.searchComposite(
  parentContext: SearchContext,
  request: CompositeSearchRequest,
  ownSignal: CancellationSignal
): List<BranchContainer> = suspendCancellableCoroutine { cont ->
  val isSet = AtomicBoolean(false)
  // No cancel listener is set here, so a cancel reaches the caller only when the callback reports
  // RequestCanceled.
  fetchEntities(parentContext, request, object : ResponseCallback {
    override fun onResult(query: String, result: BranchSearchResult?, error: SdkError?) {
      if (isSet.getAndSet(true)) return
      if (result != null) cont.resume(result.containers)
      else if (error is SdkError.RequestCanceled) cont.resumeWithException(cancellationFor("Modern CompositeSearch", request.query))
      else cont.resumeWithException(IllegalStateException(error.toString()))
    }
  }, ownSignal)
}

suspend fun SearchClient.searchZeroState(
  parentContext: SearchContext,
  token: ZeroStateRequest,
  ownSignal: CancellationSignal
): List<BranchContainer> = suspendCancellableCoroutine { cont ->
  val isSet = AtomicBoolean(false)
  ownSignal.setOnCancelListener {
    if (!isSet.getAndSet(true)) {
      cont.resumeWithException(cancellationFor("ZeroState"))
    }
  }

  fetchZeroState(parentContext, token, object : ResponseHandler {
    override fun handle(result: ZeroStateResult, error: SdkError?) {
      if (isSet.getAndSet(true)) return
      // Success is decided by a null error, because result is a non-null ZeroStateResult in this
      // callback.
      if (error == null) cont.resume(result.containers)
      else if (error is SdkError.RequestCanceled) cont.resumeWithException(cancellationFor("ZeroState"))
      else cont.resumeWithException(IllegalStateException(error.toString()))
    }
  }, ownSignal)
}

/**
 * Example: cancellationFor("App Store", "cats") gives "App Store w/ query:cats is cancelled.";
 * with the default empty query the empty middle part leaves two spaces, as in "ZeroState  is
 * cancelled."
 */
private fun cancellationFor(name: String, query: String = ""): CancellationException =
  CancellationException("$name ${if (query.isNotEmpty()) { "w/ query:$query" } else ""} is cancelled.")
