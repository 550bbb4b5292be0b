package io.branch.search

import org.json.JSONObject

/**
 * A timer for measuring SDK init time
 */
internal class SdkInitTimer private constructor() {
    /**
     * The clock starts when create() runs, so the reported duration covers everything after that
     * point.
     */
    private val startTimeMillis = System.currentTimeMillis()

    /**
     * Calculate the duration since we started this timer. Records the "sdk_init_time" event with
     * the duration, measured in milliseconds.
     */
    fun reportInitDuration(analytics: BranchAnalytics) {
        // Each call measures from the same start, so calling this twice reports a longer total,
        // not a separate interval.
        val durationMs = System.currentTimeMillis() - startTimeMillis
        analytics.addEvent(
            "sdk_init_time",
            JSONObject().apply {
                putOpt("duration", durationMs)
            },
            true
        )
    }

    internal companion object {
        @JvmStatic
        fun create(): SdkInitTimer {
            return SdkInitTimer()
        }
    }
}
