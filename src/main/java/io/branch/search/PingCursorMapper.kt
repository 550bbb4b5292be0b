/*
 * Maps analytics database rows to ping results that carry scheduling constraints, and then drops
 * rows without usable data.
 */
package io.branch.search

import android.database.Cursor

/**
 * priority is stored as queryId in every result this mapper builds.
 */
internal class PingCursorMapper(val priority: Int) : QueryAccum<AggregateAnalyticsQueryResult?, List<AggregateAnalyticsQueryResult>> {
    override fun mapRow(cur: Cursor): AggregateAnalyticsQueryResult? {
        val index = cur.getColumnIndex("params")
        // When the cursor has no params column, every row maps to null, which accumulate filters
        // out, leaving an empty list.
        return if (index == -1) { null } else {
            // A missing timestamp falls back to the current time, and missing wait times fall back
            // to 60,000 ms and 86,400,000 ms; the backoff fields stay null when absent.
            AggregateAnalyticsQueryResult(
                params = cur.getString("params"),
                queryId = priority,
                timestamp = cur.optLong("timestamp") ?: System.currentTimeMillis(),
                minWaitTime = cur.optLong("min_wait_time") ?: 60_000L,
                maxWaitTime = cur.optLong("max_wait_time") ?: 86_400_000L,
                initialBackoffMillis = cur.optInt("initial_backoff_millis")?.toLong(),
                backOffType = cur.optInt("back_off_type"),

                onlyOnWifi = cur.optIntBoolean("only_on_wifi"),
                mustNotHaveLowBattery = cur.optIntBoolean("must_not_have_low_battery"),
                requiresConnectivity = cur.optIntBoolean("requires_connectivity"),
                requiresCharging = cur.optIntBoolean("requires_charging"),
                requiresStorageNotLow = cur.optIntBoolean("requires_storage_not_low"),
                requiresIdleDevice = cur.optIntBoolean("requires_idle_device")
            )
        }
    }

    override fun accumulate(pings: List<AggregateAnalyticsQueryResult?>): List<AggregateAnalyticsQueryResult> {
        return pings.filterNotNull()
    }
}
