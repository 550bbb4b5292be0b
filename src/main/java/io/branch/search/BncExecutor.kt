package io.branch.search

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object BncExecutor {

    /**
     * Executes tasks described by functions.
     */
    @JvmStatic
    fun <T> execute(
        background: () -> T,
        postExecute: (T) -> Unit,
        cancelled: () -> Unit
    ): Job {
        // background runs on the IO dispatcher; only postExecute is moved to the main thread.
        return scope.launch(Dispatchers.IO) {
            internalExecutor(this, background, postExecute, cancelled)
        }
    }

    /**
     * Runs [background], then hands its result to [postExecute] on the main thread. If [scope] gets
     * cancelled on the way, [cancelled] is called instead.
     */
    suspend fun <T> internalExecutor(
        scope: CoroutineScope,
        background: () -> T,
        postExecute: (T) -> Unit,
        cancelled: () -> Unit
    ) {
        try {
            scope.ensureActive()
            val result = background()
            // Checked again after background so postExecute is skipped when cancellation arrived
            // while background ran; background itself is not interrupted and its result is
            // dropped.
            scope.ensureActive()
            withContext(Dispatchers.Main) { postExecute(result) }
        } catch (e: CancellationException) {
            cancelled()
        }
    }

    /**
     * Executes a task, and if it throws an exception whilst executing it will wait for [delayMs] then
     * try to execute it again for a maximum of [retries].
     */
    @JvmStatic
    fun runCatchingRetryWithDelay(retries: Int, delayMs: Long, work: () -> Unit): Job {
        return scope.launch(Dispatchers.IO) {
            // Work runs at most retries + 1 times: one first attempt, then up to retries more,
            // each after delayMs. With retries = 2 and delayMs = 1000 that is three runs and two
            // one-second waits.
            var tries = retries
            runCatching(work).onSuccess { return@launch }
            if (tries <= 0) {
                return@launch
            }
            delay(delayMs)
            do {
                val runCatchingRetryWithDelay = runCatching(work)
                tries--
                BranchLog.logInfo(
                    "BncExecutor.runCatchingRetryWithDelay",
                    "${runCatchingRetryWithDelay.exceptionOrNull()?.message ?: "Unknown"}"
                )
                if (runCatchingRetryWithDelay.isSuccess || tries <= 0) {
                    return@launch
                }
                delay(delayMs)
            } while (true)
        }
    }
}
