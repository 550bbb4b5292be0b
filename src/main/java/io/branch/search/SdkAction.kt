/*
 * Defines the fixed set of SDK actions, each a singleton that supplies the path string required by
 * ApiEndpoint, and for some actions the payload types sent with them. Actions that carry data
 * expose a `type` field built from the payload class or a ContentValuesMapper. The OnStop and Open
 * payloads are hand-written Parcelables nested as a tree: SessionImpressions holds ApiImpressions,
 * which hold ResultImpressions, which hold Encounters. Each writeToParcel writes fields in a fixed
 * order, and the matching createFromParcel must read them back in exactly that order. Lists go out
 * as a count followed by each element; the optional click type goes out as a 0/1 flag before its
 * fields.
 */
package io.branch.search

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * Being sealed, every action is one of the objects below, so a `when` over SdkAction can be
 * exhaustive; the constructor string becomes the endpoint path.
 */
internal sealed class SdkAction(override val path: String) : ApiEndpoint {

    object TrackEntity : SdkAction("TRACK_ENTITY") {
        /**
         * Pairs this action with the class of its payload so callers can look up the payload type
         * from the action.
         */
        val type = ParcelableContentStore(AnalyticsEntityContainer::class)
    }

    object Track : SdkAction("TRACK") {
        val type = ParcelableContentStore(AnalyticsEvent::class)
    }

    object UserAgent : SdkAction("USER_AGENT") {
        val type = ContentValuesMapper()
    }

    /**
     * Actions without a nested `type` carry only their path and no payload.
     */
    object ActivateSdk : SdkAction("ACTIVATE_SDK")

    object DeactivateSdk : SdkAction("DEACTIVATE_SDK")

    object OnResume : SdkAction("ON_RESUME")

    object OnStop : SdkAction("ON_STOP") {
        /**
         * Groups the result impressions recorded for one api name.
         */
        data class ApiImpressions(
            val api: String,
            val resultImpressions: List<ResultImpression>
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<ApiImpressions> {
                override fun createFromParcel(parcel: Parcel): ApiImpressions {
                    return ApiImpressions(
                        parcel.readString()!!,
                        mutableListOf<ResultImpression>().apply {
                            // Reads the count written by writeToParcel, then consumes that many
                            // ResultImpression blocks in sequence from the same parcel; for
                            // example, a count of 2 reads two full ResultImpression layouts back
                            // to back.
                            repeat(parcel.readInt()) {
                                add(ResultImpression.createFromParcel(parcel))
                            }
                        }
                    )
                }

                override fun newArray(size: Int): Array<ApiImpressions?> = arrayOfNulls(size)
            }

            override fun describeContents(): Int = 0

            @Suppress("NestedBlockDepth")
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Read back with `!!`, so this slot must never hold null.
                parcel.writeString(api)
                parcel.writeInt(resultImpressions.size)
                resultImpressions.forEach {
                    // Nested items are written inline, with no class header, so the reader has to
                    // call ResultImpression.createFromParcel directly rather than a generic
                    // Parcelable read.
                    it.writeToParcel(parcel, 0)
                }
            }
        }

        data class Encounter(
            val maxVisibleArea: Float,
            val startTimestamp: Long,
            val duration: Long
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<Encounter> {
                override fun createFromParcel(parcel: Parcel): Encounter {
                    return Encounter(
                        parcel.readFloat(),
                        parcel.readLong(),
                        parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<Encounter?> = arrayOfNulls(size)
            }

            override fun describeContents(): Int = 0

            /**
             * The float-long-long order here must match the three reads in createFromParcel.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                writeFloat(maxVisibleArea)
                writeLong(startTimestamp)
                writeLong(duration)
            }
        }

        data class ResultImpression(
            val requestId: String,
            val entityId: String?,
            val resultId: Int,
            val analyticsWindowId: String,
            val packageName: String?,
            val contentType: String?,
            val containerType: String?,
            val bundleSourceId: String?,
            val autosuggestion: String?,
            val hint: String?,
            val encounters: List<Encounter>
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<ResultImpression> {
                override fun createFromParcel(parcel: Parcel): ResultImpression {
                    // Arguments are read in the same order that writeToParcel writes them;
                    // requestId and analyticsWindowId use `!!` and throw if a null was written,
                    // while the other strings may come back null.
                    return ResultImpression(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        mutableListOf<Encounter>().apply {
                            // The encounter count comes after the ten scalar fields, matching the
                            // writeInt of encounters.size at the end of writeToParcel.
                            repeat(parcel.readInt()) {
                                add(Encounter.createFromParcel(parcel))
                            }
                        }
                    )
                }

                override fun newArray(size: Int): Array<ResultImpression?> = arrayOfNulls(size)
            }

            override fun describeContents(): Int = 0

            @Suppress("NestedBlockDepth")
            override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                writeString(requestId)
                writeString(entityId)
                writeInt(resultId)
                writeString(analyticsWindowId)
                writeString(packageName)
                writeString(contentType)
                writeString(containerType)
                writeString(bundleSourceId)
                writeString(autosuggestion)
                writeString(hint)
                writeInt(encounters.size)
                encounters.forEach {
                    it.writeToParcel(parcel, 0)
                }
                Unit
            }
        }

        data class SessionImpressions(
            val apiImpressions: List<ApiImpressions>
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<SessionImpressions> {
                override fun createFromParcel(parcel: Parcel): SessionImpressions {
                    return SessionImpressions(
                        mutableListOf<ApiImpressions>().apply {
                            repeat(parcel.readInt()) {
                                add(ApiImpressions.createFromParcel(parcel))
                            }
                        }
                    )
                }

                override fun newArray(size: Int): Array<SessionImpressions?> = arrayOfNulls(size)
            }

            override fun describeContents(): Int = 0

            @Suppress("NestedBlockDepth")
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // The count is written first so createFromParcel knows how many ApiImpressions
                // blocks follow.
                parcel.writeInt(apiImpressions.size)
                apiImpressions.forEach {
                    it.writeToParcel(parcel, 0)
                }
            }
        }

        /**
         * Stored payload for ON_STOP is the whole session tree rooted at SessionImpressions.
         */
        val type = ParcelableContentStore(SessionImpressions::class)
    }

    object OnStart : SdkAction("ON_START")

    object Open : SdkAction("OPEN") {
        /**
         * Identifies a clicked result by its integer result id and its entity id; both are written
         * and read in that order.
         */
        data class SearchClickType(val resultId: Int, val entityId: String) : Parcelable {
            companion object CREATOR : Parcelable.Creator<SearchClickType> {
                override fun createFromParcel(parcel: Parcel): SearchClickType {
                    return SearchClickType(
                        parcel.readInt(),
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<SearchClickType?> = arrayOfNulls(size)
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(resultId)
                parcel.writeString(entityId)
            }
        }

        /**
         * Details of one click sent with the OPEN action; body and click JSON are kept as raw
         * strings and parsed on demand.
         */
        data class ClickInfo(
            val clickTrackingUrl: String?,
            val sessionId: String,
            val timestamp: Long,
            val requestId: String,
            val packageName: String,
            val clickType: SearchClickType?,
            val handler: String?,
            private val _body: String?,
            val apiName: String,
            /**
             * JSON text of the click, parsed lazily into [clickJsonObject].
             */
            private val _clickJson: String
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<ClickInfo> {
                override fun createFromParcel(parcel: Parcel): ClickInfo {
                    return ClickInfo(
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) {
                            // A 0 flag means writeToParcel found no click type and wrote nothing
                            // else for it, so no SearchClickType fields follow.
                            null
                        } else {
                            SearchClickType.createFromParcel(parcel)
                        },
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<ClickInfo?> = arrayOfNulls(size)
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                writeString(clickTrackingUrl)
                writeString(sessionId)
                writeLong(timestamp)
                writeString(requestId)
                writeString(packageName)

                // The `let` block ends in writeToParcel, which returns the non-null Unit, so the
                // elvis branch runs only when clickType is null; a present click type writes 1,
                // then its int and string, and an absent one writes just 0.
                clickType?.let {
                    writeInt(1)
                    it.writeToParcel(parcel, 0)
                } ?: writeInt(0)

                writeString(handler)
                writeString(_body)
                writeString(apiName)

                // Written last and read last with `!!`, so a parcel missing this field fails when
                // it is read.
                writeString(_clickJson)
                Unit
            }

            /**
             * Parsing happens on first access rather than when the object is built, so malformed
             * JSON throws a JSONException at that point; bodyJson stays null when _body is null.
             */
            val bodyJson by lazy { _body?.let { JSONObject(it) } }
            val clickJsonObject by lazy { JSONObject(_clickJson) }
        }

        /**
         * Pairs OPEN with the ClickInfo payload class.
         */
        val type = ParcelableContentStore(ClickInfo::class)
    }

    object OptInStatus : SdkAction("OPT_IN_STATUS") {
        /**
         * Pairs OPT_IN_STATUS with the HistoricalTrackingStatus payload class.
         */
        val type = ParcelableContentStore(HistoricalTrackingStatus::class)
    }
}
