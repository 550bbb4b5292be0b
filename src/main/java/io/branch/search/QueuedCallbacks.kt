/*
 * Buffers up to 100 completion callbacks in a channel, and once openGate is called, runs them one
 * at a time in the given scope until close cancels the collector and closes the channel.
 */
package io.branch.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import java.io.Closeable

internal class QueuedCallbacks(private val scope: CoroutineScope) : Closeable {
    private var job: Job? = null
    private val queue = Channel<CompletionCallback>(100)

    fun openGate() {
        job = queue.receiveAsFlow()
            .onEach { it.onComplete() }
            .launchIn(scope)
    }

    override fun close() {
        job?.cancel()
        queue.close()
    }
}
