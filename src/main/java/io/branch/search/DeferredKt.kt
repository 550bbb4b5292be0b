/*
 * Adapts coroutine Deferred values to java Future, and builds a Deferred from a callback that
 * completes a CompletableDeferred.
 */
package io.branch.search

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Future

/**
 * Wraps this deferred in a Future.
 */
fun <T> Deferred<T>.asFuture(): Future<T> {
    return toFuture(this)
}

/**
 * The calling thread blocks until func completes the deferred, because runBlocking waits for its
 * async child before returning.
 */
fun <T> deferAsync(func: CompletableDeferred<T>.() -> Unit): Deferred<T> = runBlocking {
    async {
        val result = CompletableDeferred<T>()
        func(result)
        result.await()
    }
}

fun <T> toFuture(d: Deferred<T>): Future<T> = DeferredToFuture(d)
