/*
 * A LogMessage whose text messageProvider rebuilds on every read of message; message is null when
 * there is no provider.
 */
package io.branch.search

import io.branch.search.logger.Level

internal class LazyLogMessage(
    level: Level,
    tag: String,
    val messageProvider: (() -> String)?,
    throwable: Throwable?
) : LogMessage(level, tag, throwable) {
    override val message: String?
        get() = messageProvider?.invoke()
}
