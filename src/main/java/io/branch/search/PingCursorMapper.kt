package io.branch.search

import android.database.Cursor

/**
 * Every row gets the same priority, given at construction.
 */
internal class PingCursorMapper(val priority: Int) : QueryAccum<AggregateAnalyticsQueryResult?, List<AggregateAnalyticsQueryResult>> {
    override fun mapRow(cur: Cursor): AggregateAnalyticsQueryResult? {
        // The column lookup depends on the cursor, not the row. If "params" is missing, every row
        // maps to null and accumulate returns an empty list.
        val index = cur.getColumnIndex("params")
        return if (index == -1) { null } else {
            // Missing values use defaults: timestamp becomes the current time, min_wait_time
            // 60_000 and max_wait_time 86_400_000.
            AggregateAnalyticsQueryResult(
                queryString = getString4(cur, "params"),
                priority = priority,
                timestamp = getOptLong(cur, "timestamp") ?: System.currentTimeMillis(),
                minimumLatency = getOptLong(cur, "min_wait_time") ?: 60_000L,
                maximumLatency = getOptLong(cur, "max_wait_time") ?: 86_400_000L,
                backoffMs = getOptInt(cur, "initial_backoff_millis")?.toLong(),
                backoffType = getOptInt(cur, "back_off_type"),

                onlyOnWifi = getOptBoolean(cur, "only_on_wifi"),
                mustNotHaveLowBattery = getOptBoolean(cur, "must_not_have_low_battery"),
                requiresConnectivity = getOptBoolean(cur, "requires_connectivity"),
                requiresCharging = getOptBoolean(cur, "requires_charging"),
                requiresStorageNotLow = getOptBoolean(cur, "requires_storage_not_low"),
                requiresIdleDevice = getOptBoolean(cur, "requires_idle_device")
            )
        }
    }

    /**
     * Removes the null rows created when the "params" column is missing.
     */
    override fun accumulate(pings: List<AggregateAnalyticsQueryResult?>): List<AggregateAnalyticsQueryResult> {
        return pings.filterNotNull()
    }
}
