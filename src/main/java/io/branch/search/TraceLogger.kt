package io.branch.search

import io.branch.search.logger.Level

/**
 * An api for classes that do logging. Every message is tagged with the tag resolved from its
 * [TraceCategory].
 */

interface TraceLogger : TagResolver {
    /**
     * Log an Error message
     * @param logTag the TraceCategory, mostly to specify which SDK component has logged the message
     * @param msg  a message for detailing what is happening
     * @param throwable the exception that caused the error, if any
     */
    fun error(
        logTag: TraceCategory,
        msg: String? = null,
        throwable: Throwable? = null
    ) {
        // then we log the error
        config.accept(
            LogMessage.createLogMessage(
                logLevel = Level.ERROR,
                errorType = resolveTag(this.isTagOverrideEnabled, logTag.label),
                message = msg,
                t = throwable
            )
        )
    }

    /**
     * Log a warning message. Same format and parameters as [error]
     */
    fun warn(logTag: TraceCategory, msg: String? = null, throwable: Throwable? = null) {
        // Same as error except for the level. The category label goes through resolveTag together
        // with isTagOverrideEnabled rather than being used directly.
        config.accept(
            LogMessage.createLogMessage(
                logLevel = Level.WARN,
                errorType = resolveTag(isTagOverrideEnabled, logTag.label),
                message = msg,
                t = throwable
            )
        )
    }

    /**
     * Log an information message, Same format and parameters as [error]
     */
    fun info(logTag: TraceCategory, msg: String) {
        // Unlike error and warn, info takes no throwable and requires a non-null message.
        config.accept(
            LogMessage.createLogMessage(
                logLevel = Level.INFO,
                errorType = resolveTag(isTagOverrideEnabled, logTag.label),
                message = msg
            )
        )
    }
}
