/*
 * Runs submitted blocks one at a time, in the order they were emitted, on the given scope. submit
 * pushes each block into a bounded MutableSharedFlow, and a single collector started at
 * construction runs them. Failures other than cancellation go to the scope's
 * CoroutineExceptionHandler, so one failing block does not stop the blocks after it. finalize
 * cancels the collector, which ends further execution.
 */
package io.branch.search

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs submitted blocks one after another, in submission order, on [scope].
 */
internal class SequentialExecutor(
    private val sequencerName: String,
    private val scope: CoroutineScope = io.branch.search.scope,
    capacity: Int = 100
) {

    /**
     * When needsRelease is set, this logs the sequencer name in debug mode only and cancels
     * collectJob.
     */
    fun finalize() {
        if (needsRelease) {
            val message = if (InstanceHolder.instance.isDebugEnabled()) {
                "Failed to release Sequencer $sequencerName"
            } else {
                null
            }
            if (!message.isNullOrEmpty()) {
                // Logcat truncates long entries, so log in chunks.
                message.chunked(4096).forEach { Log.d(TAG, it) }
            }
            collectJob.cancel()
        }
    }

    /**
     * Blocks the caller until the mutex is free. It returns true when the block was buffered, and
     * false when needsRelease is false or the buffer already holds capacity pending blocks.
     */
    fun submit(block: () -> Unit): Boolean = runBlocking {
        mutex.withLock {
            if (needsRelease) {
                // tryEmit fails instead of suspending when the buffer is full.
                requests.tryEmit { block() }
            } else {
                false
            }
        }
    }

    /**
     * With replay at 0, blocks are only delivered to the active collector. extraBufferCapacity
     * limits how many blocks can wait.
     */
    private val requests = MutableSharedFlow<() -> Unit>(replay = 0, extraBufferCapacity = capacity)
    private val mutex = Mutex()
    var needsRelease = true
        private set
    /**
     * Property initializers run in declaration order, so requests must be declared above this
     * line.
     */
    private val collectJob = requests.map { block ->
        try {
            block()
        } catch (th: Throwable) {
            // CancellationException is rethrown so that cancelling collectJob ends the collection.
            if (th is CancellationException) throw th else {
                try {
                    scope.coroutineContext[CoroutineExceptionHandler]
                            ?.handleException(scope.coroutineContext, th)
                } catch (e: Throwable) {
                    // thrown in propagation handling
                    // no-op
                }
            }
        }
    }.launchIn(scope)

    private companion object {
        /**
         * Logging tag
         */
        private val TAG = SequentialExecutor::class.simpleName!!
    }
}
