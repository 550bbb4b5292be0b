/*
 * Adapts a coroutine Deferred to java.util.concurrent.Future so blocking callers can wait on it.
 * Both get variants block the calling thread with runBlocking, and the timed one bounds the wait
 * with withTimeout. Cancellation passes through unchanged, while other failures are wrapped in
 * ExecutionException.
 */
package io.branch.search

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** Wraps a Deferred in a Future. */
internal class DeferredToFuture<T> constructor(private val deferred: Deferred<T>) : Future<T> {
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        // mayInterruptIfRunning is ignored, and true is returned even when the deferred had
        // already completed.
        deferred.cancel()
        return true
    }

    override fun isCancelled(): Boolean {
        return deferred.isCancelled
    }

    override fun isDone(): Boolean {
        return deferred.isCompleted
    }

    override fun get(): T {
        return try {
            runBlocking {
                deferred.await()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: InterruptedException) {
            throw e
        } catch (e: Exception) {
            throw ExecutionException(e)
        }
    }

    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    override fun get(timeout: Long, unit: TimeUnit): T {
        return runBlocking {
            try {
                withTimeout(unit.toMillis(timeout)) {
                    deferred.await()
                }
            } catch (e: TimeoutCancellationException) {
                throw TimeoutException(e.message)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                throw ExecutionException(e)
            }
        }
    }
}
