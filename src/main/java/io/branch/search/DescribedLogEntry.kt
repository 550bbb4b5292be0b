package io.branch.search

import io.branch.search.logger.Level

/**
 * Log entry that carries its message as given.
 */
internal class DescribedLogEntry(
    level: Level,
    tag: String,
    private val message: String?,
    t: Throwable?
) : LogMessage(level, tag, t) {
    /**
     * Returns the message exactly as given, which may be null.
     */
    override fun getMessage() = message
}
