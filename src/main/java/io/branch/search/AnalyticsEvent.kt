/*
 * Holds an analytics event as an event type plus a JSON payload that can be sent through a Parcel.
 * The payload exists twice: jsonData is the object that put edits, and rawData is the string form
 * that is parceled and compared. Each successful put writes jsonData back into rawData. A new
 * object, including one rebuilt from a Parcel, parses rawData and then sets "timestamp" to the
 * current time.
 */
package io.branch.search

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

internal class AnalyticsEvent(
    val eventType: String,
    private var rawData: String? = null
) : Parcelable {
    /**
     * Parsed once, when the object is built; a rawData that is not valid JSON makes the JSONObject
     * constructor throw a JSONException.
     */
    val jsonData = rawData?.let { JSONObject(it) } ?: JSONObject()

    init {
        try {
            // This replaces any "timestamp" already in rawData, so an event read back from a
            // Parcel gets the time at which it was read.
            jsonData.put("timestamp", System.currentTimeMillis())
        } catch (exception: JSONException) {
            BranchLog.logInfo(eventType, "failed to pass in timestamp")
        }
    }

    /**
     * Returns this event so calls can be chained; a value JSONObject refuses is logged, and
     * jsonData and rawData are left unchanged.
     */
    fun put(key: String, value: Any?): AnalyticsEvent {
        try {
            jsonData.put(key, value)
            rawData = jsonData.toString()
        } catch (exception: JSONException) {
            BranchLog.logError(eventType, "passed in non json compliant object: $value, for key $key", exception)
        }
        return this
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(eventType)
        parcel.writeString(rawData)
    }

    /**
     * Uses rawData and not jsonData, so two events are equal only if their last written string
     * forms match.
     */
    override fun equals(other: Any?) =
        this === other || (other is AnalyticsEvent && eventType == other.eventType && rawData == other.rawData)

    /**
     * A null rawData adds 0, which keeps equal events at the same hash.
     */
    override fun hashCode(): Int =
        31 * eventType.hashCode() + (rawData?.hashCode() ?: 0)

    override fun toString(): String =
        "AnalyticsEvent(eventType=$eventType, rawData=$rawData)"

    companion object {
        @kotlin.jvm.JvmField val CREATOR: Parcelable.Creator<AnalyticsEvent> = ParcelCreator()
        @JvmStatic fun createCustomEvent() = AnalyticsEvent("custom_events")
    }

    internal class ParcelCreator: Parcelable.Creator<AnalyticsEvent> {
        override fun createFromParcel(parcel: Parcel) =
            AnalyticsEvent(parcel.readString()!!, parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<AnalyticsEvent?>(size)
    }
}
