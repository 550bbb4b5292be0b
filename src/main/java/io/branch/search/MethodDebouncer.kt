package io.branch.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * Adds a lambda to the queue to be run after the method debounces.
 */
internal class MethodDebouncer(
    scope: CoroutineScope = io.branch.search.scope,
    private val timeout: () -> Long
){
    // Setup the delay so it will drop the old values
    private val flow = MutableSharedFlow<() -> Unit>(extraBufferCapacity = 100, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Only the last lambda added before timeout() passes with no newer one runs. Earlier lambdas
     * are dropped. timeout() is read again for each emission.
     */
    private val job = flow
        .debounce { timeout() }
        .map { method -> method() }
        .launchIn(scope)

    fun cancel() = job.cancel()
    fun add(t: () -> Unit) {
        // With DROP_OLDEST the emit never suspends, so the caller is not held beyond the emit
        // itself.
        runBlocking { flow.emit(t) }
    }
}
