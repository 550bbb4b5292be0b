package io.branch.search

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Keeps the latest T in a state flow and runs handlers in the given scope for each new value. A
 * handler installed after an update still gets the current value, since a state flow replays it to
 * new collectors. close cancels the handler jobs.
 */
class TrackingQueue<T>(private val scope: CoroutineScope) : Closeable {
    private val state = MutableStateFlow<Status<T>>(Status.Idle())
    private val jobs = mutableListOf<Job>()

    val current: T?
        get() =
            when (val value = state.value) {
                is Status.Idle -> null
                is Status.Update -> value.status
            }

    fun installPermanentHandler(block: (T) -> Unit): Job {
        val job =
            state.onEach {
                when (it) {
                    is Status.Update<T> -> block(it.status)
                    is Status.Idle -> {}
                }
            }.launchIn(scope)

        jobs.add(job)
        return job
    }

    fun update(status: T) {
        // A state flow skips values equal to the current one, so repeated or rapid updates may
        // reach handlers only once.
        state.value = Status.Update(status)
    }

    override fun close() {
        jobs.forEach { it.cancel() }
    }

    sealed class Status<T> {
        class Idle<T> : Status<T>()
        data class Update<T>(val status: T) : Status<T>()
    }
}
