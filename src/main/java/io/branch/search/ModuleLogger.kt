package io.branch.search

import io.branch.search.logger.Level

/**
 * Logger whose tags are resolved through [TagResolver].
 */
internal interface ModuleLogger : TagResolver {

    /**
     * Returns the default tag for this class.
     */
    override fun defaultTag(overrideEnabled: Boolean, tag: String): String? {
        // Defers to the TagResolver default.
        return super.defaultTag(overrideEnabled, tag)
    }

    /**
     * Logs an information message tagged with the label of [logTag], built lazily by [msg].
     */
    fun logWith(logTag: TraceCategory, msg: () -> String) {
        // msg is passed unevaluated, so the text is built only if the message is actually logged,
        // always at INFO.
        config.accept(
                LogMessage.createLazyLogMessage(
                        Level.INFO, resolveTag(isTagOverrideEnabled, logTag.label), msg
                )
        )
    }
}
