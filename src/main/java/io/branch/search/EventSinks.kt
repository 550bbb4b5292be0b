package io.branch.search

/**
 * Factory of the log sinks.
 */
internal object EventSinks {
    /**
     * The sink used until another is set: messages go to Logcat.
     */
    fun createDefault(): EventSink = LogcatLogger()
}
