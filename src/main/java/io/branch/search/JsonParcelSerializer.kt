/*
 * Parcels a nullable JSONObject as its JSON text, which is parsed back on read; a null object
 * travels as a null string.
 */
package io.branch.search

import android.os.Parcel
import kotlinx.parcelize.Parceler
import org.json.JSONObject

object JsonParcelSerializer : Parceler<JSONObject?> {

    override fun create(parcel: Parcel): JSONObject? {
        val json = parcel.readString()
        return if (json != null) JSONObject(json) else null
    }

    override fun JSONObject?.write(parcel: Parcel, parcelContents: Int) {
        parcel.writeString(this?.toString())
    }

}
