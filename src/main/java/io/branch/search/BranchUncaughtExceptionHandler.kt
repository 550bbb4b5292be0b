/*
 * Installs a process-wide default uncaught exception handler that tries to write a crash report
 * and then passes the crash on. install captures the previous default handler and wraps it. On a
 * crash, the crashing thread blocks for up to one second. Meanwhile an IO coroutine on scope
 * checks the persisted reporting flag and writes the report through CrashHelper. Afterwards the
 * "branch" process exits, and any other process calls the previous handler.
 */
package io.branch.search

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.system.exitProcess

internal class BranchUncaughtExceptionHandler(
    val processName: String,
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
    val crashHelper: CrashHelper,
) : Thread.UncaughtExceptionHandler {

    @Suppress("TooGenericExceptionCaught")
    override fun uncaughtException(thread: Thread?, e: Throwable?) {
        try {
            if (thread != null && e != null) {
                // runBlocking holds the dying thread here, so the report can be written before the
                // process is torn down.
                runBlocking {
                    try {
                        // The 1000 ms limit cancels only this wait on join: the job runs in scope,
                        // not as a child of runBlocking, and a timeout is logged, not rethrown.
                        withTimeout(1000) {
                            val job = scope.launch(Dispatchers.IO) {
                                if (crashHelper.loadIsCrashReportingEnabled()) {
                                    crashHelper.writeCrashReport(
                                        System.currentTimeMillis(),
                                        thread,
                                        e,
                                        processName,
                                    )
                                }
                            }
                            // Without join the block would return at once, and the process could
                            // exit before the file is written.
                            job.join()
                        }
                    } catch (e: TimeoutCancellationException) {
                        BranchLogger.instance.error(
                            TraceCategory.UncaughtExceptionHandler,
                            "Processing exception failed",
                            e,
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            BranchLogger.instance.error(
                TraceCategory.UncaughtExceptionHandler,
                "Processing exception failed",
                e,
            )
        } finally {
            // Only the SDK's own process is terminated here
            if (processName == "branch") {
                // exitProcess never returns, so for "branch" the previous handler below is not
                // reached.
                @Suppress("ForbiddenMethodCall")
                exitProcess(0)
            }
            // Gets the original thread and throwable, which may be null.
            defaultHandler?.uncaughtException(thread, e)
        }
    }

    companion object {
        fun install(processName: String, crashHelper: CrashHelper) {
            bncRunOnMain {
                // Read before replacing, so the new handler can chain to it.
                val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler(
                    BranchUncaughtExceptionHandler(processName, defaultHandler, crashHelper),
                )
            }
        }
    }
}
