/*
 * Wraps UsageEvents iteration; nextEvent fills a fresh Event on each call, so callers should check
 * hasNextEvent first.
 */
package io.branch.search

import android.app.usage.UsageEvents

internal class UsageEventsWrapper constructor(private val usageEvents: UsageEvents) {

    fun hasNextEvent(): Boolean {
        return usageEvents.hasNextEvent()
    }

    fun nextEvent(): UsageEvents.Event {
        val event = UsageEvents.Event()
        usageEvents.getNextEvent(event)
        return event
    }
}
