package io.branch.search

/**
 * The contains server information about a query
 */
data class AggregateAnalyticsQueryResult(
    val params: String,

    val queryId: Int,

    val timestamp: Long,

    val minWaitTime: Long,

    val maxWaitTime: Long,

    val initialBackoffMillis: Long?,

    val backOffType: Int?,

    val onlyOnWifi: Boolean?,

    val mustNotHaveLowBattery: Boolean?,

    val requiresConnectivity: Boolean?,

    val requiresCharging: Boolean?,

    val requiresStorageNotLow: Boolean?,

    val requiresIdleDevice: Boolean?,
)
