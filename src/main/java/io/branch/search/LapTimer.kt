/*
 * Logs the milliseconds elapsed under a trace category, measured from construction or from the
 * last lap.
 */
package io.branch.search

internal class LapTimer(
    private val tag: TraceCategory,
    private val logger: TraceLogger
) {
    private var lastTimeMillis: Long = System.currentTimeMillis()

    fun log(message: String) {
        val current = System.currentTimeMillis()
        logger.info(tag, "$message took ${(current - lastTimeMillis)}ms")
    }

    /**
     * Unlike log, this resets the start point, so the next message measures only the stretch that
     * follows.
     */
    fun logLap(message: String) {
        log(message)
        lastTimeMillis = System.currentTimeMillis()
    }
}
