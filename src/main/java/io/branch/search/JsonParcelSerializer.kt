package io.branch.search

import android.os.Parcel
import j.a.a_2
import org.json.JSONObject

object JsonParcelSerializer : a_2<JSONObject?> {

    override fun b(parcel: Parcel): JSONObject? {
        val json = parcel.readString()
        // A null string read back means a null JSONObject was written. Malformed text makes
        // JSONObject throw.
        return if (json != null) JSONObject(json) else null
    }

    override fun JSONObject?.a(parcel: Parcel, parcelContents: Int) {
        // A null receiver writes a null string, which b() turns back into null.
        parcel.writeString(this?.toString())
    }

}
