package io.branch.search

import io.branch.search.logger.Level

/**
 * Log entry that carries its message as given.
 */
internal class DescribedLogEntry(
    level: Level,
    tag: String,
    override val message: String?,
    t: Throwable?
) : LogMessage(level, tag, t)
