package io.branch.search

import android.os.Parcel

// Reads a string, returning the fallback when it is null
fun Parcel.optString(fallback: String = ""): String {
    // A null written string comes back as the fallback, so callers never get null.
    return readString() ?: fallback
}
