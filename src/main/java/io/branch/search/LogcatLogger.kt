/*
 * Forwards log messages to Android's `Log` by level. Errors include the throwable's stack trace
 * when one is present, and any other level is dropped. Every tag joins the message tag with the
 * current thread's description.
 */
package io.branch.search

import android.util.Log
import io.branch.search.logger.Level

/**
 * A simple EventSink implementation that forwards info, warning and error messages to the Android logging system.
 */
internal class LogcatLogger : EventSink {
    override fun accept(message: LogMessage) {
        when (message.level) {
            // A null message is logged as an empty string.
            Level.INFO -> Log.i(formatTag(message), message.message ?: "")
            Level.WARN -> Log.w(formatTag(message), message.message ?: "")
            Level.ERROR -> logError(message)
            else -> Unit
        }
    }

    fun logError(message: LogMessage) {
        if (message.throwable != null) {
            Log.e(formatTag(message), message.message, message.throwable)
        } else {
            Log.e(formatTag(message), message.message ?: "")
        }
    }

    fun formatTag(message: LogMessage): String {
        // `Thread.toString` gives, for example, "Thread[main,5,main]", so the tag also records
        // which thread logged.
        return "${message.tag}:${Thread.currentThread()}"
    }
}
