/*
 * Holds shared coroutine and network plumbing: a supervised scope on the default dispatcher whose
 * handler logs uncaught failures, a helper that runs a block on the main thread, an eight-thread
 * dispatcher for SQLite work and a lazily built OkHttp client.
 */
@file:JvmName("CorosKt")

package io.branch.search

import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient

private val exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { context: CoroutineContext, e: Throwable ->

    BranchLogger.instance.error(
        TraceCategory.UnhandledCoroutineException,
        "Exception on context $context -> ${e.stackTraceToString()}",
        e
    )
    BranchLog.logException("BNCScope", e)
}

/**
 * SupervisorJob stops one failed child from cancelling its siblings, and the handler logs that
 * failure through both loggers.
 */
internal val scope = createScope(
    CoroutineName("BNCScope")
        + Dispatchers.Default
        + SupervisorJob()
        + exceptionHandler
)

internal fun createScope(context: CoroutineContext) =
    CoroutineScope(context)

/**
 * Runs inline on the main looper; otherwise it blocks the calling thread until the main dispatcher
 * has run the block.
 */
internal fun bncRunOnMain(block: () -> Unit) {
    if (Looper.getMainLooper().isCurrentThread) {
        block()
    } else {
        runBlocking(Dispatchers.Main) {
            block()
        }
    }
}

internal val sqliteDispatcher = newFixedThreadPoolContext(8, "BncSqlite")

internal val httpClient by lazy { OkHttpClient.Builder().build() }
