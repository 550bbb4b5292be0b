/*
 * Carries an analytics entity, a click type and optional JSON extras across a Parcel.
 * writeToParcel stores them in the order entity, click type, extras, and Creator reads them back
 * in that same order, so the two must change together.
 */
package io.branch.search

import android.os.Parcel
import android.os.Parcelable
import io.branch.search.internal.AnalyticsEntity
import org.json.JSONObject

/**
 * Used to pass Entity click information using parcelable
 */
internal data class AnalyticsEntityContainer(
    val entity: AnalyticsEntity,
    val clickType: String,
    val extras: JSONObject?
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(entity, flags)
        parcel.writeString(clickType)
        with(JsonParcelSerializer) { extras.write(parcel, flags) }
    }

    class Creator : Parcelable.Creator<AnalyticsEntityContainer> {
        override fun createFromParcel(parcel: Parcel): AnalyticsEntityContainer {
            // The non-null assertions throw if the entity or click type is absent, while extras
            // stays nullable and goes through the same serializer that wrote it.
            return AnalyticsEntityContainer(
                entity = parcel.readParcelable(AnalyticsEntityContainer::class.java.classLoader)!!,
                clickType = parcel.readString()!!,
                extras = JsonParcelSerializer.create(parcel)
            )
        }

        override fun newArray(size: Int): Array<AnalyticsEntityContainer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
