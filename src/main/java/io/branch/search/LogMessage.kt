/*
 * Sealed base for log entries carrying a level, a tag and an optional throwable, with each
 * subclass deciding how message is produced. The companion factories build either a
 * DescribedLogEntry from a ready string or a LazyLogMessage from a provider, with throwable
 * defaulting to null.
 */
package io.branch.search

import io.branch.search.logger.Level

internal sealed class LogMessage(
    val level: Level,
    val tag: String,
    val throwable: Throwable?
) {
    // Either a string message or a lambda that creates a string message
    abstract val message: String?

    companion object {
        fun createLogMessage(
            logLevel: Level,
            errorType: String,
            message: String?,
            t: Throwable? = null
        ) = DescribedLogEntry(logLevel, errorType, message, t)

        fun createLazyLogMessage(
            level: Level,
            tag: String,
            messageProvider: (() -> String)?,
            throwable: Throwable? = null
        ) = LazyLogMessage(level, tag, messageProvider, throwable)
    }
}
