package io.branch.search

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

internal class DateWindow {

    companion object {
        /**
         * 1000 × 60 × 60 × 24 = 86,400,000 ms.
         */
        const val DAY_MILLIS = 1000L * 60L * 60L * 24L
    }

    /**
     * The offset added to computed times, in milliseconds.
     */
    private val offsetMillis: Long

    constructor(offsetMillis: Long) {
        this.offsetMillis = offsetMillis
    }

    /**
     * The offset is not applied here. Only getNdaysAgoMillis adds it.
     */
    fun now(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Converts the absolute value of `days` to milliseconds.
     */
    internal fun daysToMillis(days: Int): Long {
        // Int times Long is computed as Long, so 30 days gives 2,592,000,000 without Int overflow.
        // -3 and 3 give the same result.
        return abs(days) * DAY_MILLIS
    }

    /**
     * Computes a date anchor at `days` ago, plus the offset.
     */
    fun getNdaysAgoMillis(days: Int): Long {
        // For example, days = 2 and offset = 3,600,000 give now − 172,800,000 + 3,600,000.
        return now() - daysToMillis(days) + offsetMillis
    }

    /**
     * Creates a yyyy-MM-dd date formatter in the default time zone.
     */
    fun getSimpleDateFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd").apply {
            // The resulting date string depends on the device's current time zone.
            timeZone = TimeZone.getDefault()
        }
    }

    /**
     * Formats the date `days` ago.
     */
    fun formatDaysAgo(days: Int): String {
        return getSimpleDateFormat()
            .format(Date(getNdaysAgoMillis(days)))
    }
}
