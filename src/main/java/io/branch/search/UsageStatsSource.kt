package io.branch.search

import android.app.usage.UsageEvents
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager

/**
 * The factory parameter lets callers change how the platform events are wrapped.
 */
internal class UsageStatsSource(
    private val usageStatsManager: UsageStatsManager,
    private val delegateFactory: (events: UsageEvents) -> UsageEventsWrapper = { UsageEventsWrapper(it) }
) {
    fun queryEvents(beginTime: Long, endTime: Long): UsageEventsWrapper? {
        val events = usageStatsManager.queryEvents(beginTime, endTime)
        // queryEvents may return null. In that case no wrapper is created and null is returned.
        return events?.let { delegateFactory(it) }
    }

    fun queryUsageStats(
        intervalType: Int,
        beginTime: Long,
        endTime: Long
    ): List<UsageStats> {
        return usageStatsManager.queryUsageStats(intervalType, beginTime, endTime)
    }
}
