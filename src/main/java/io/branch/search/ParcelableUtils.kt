/*
 * Converts Parcelables to and from byte arrays through a Parcel. It also decodes uri query
 * parameters and turns a map into an array of pairs.
 */
package io.branch.search

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlin.reflect.KClass

internal inline fun <reified T: Parcelable> T.toBytes() = marshall()

internal inline fun <reified T: Parcelable> ByteArray.toParcelable(): T = toParcelable(T::class)

internal fun <T: Parcelable> ByteArray.toParcelable(klass: KClass<T>): T {
    val p = Parcel.obtain()
    p.unmarshall(this, 0, size)
    // Rewinds after unmarshall so that readParcelable starts from the first byte.
    p.setDataPosition(0)
    // Uses the target class's loader to resolve the stored type; !! throws if the parcel held
    // null.
    val result = p.readParcelable<T>(klass.java.classLoader)!!
    p.recycle()
    return result
}

internal fun Parcelable.marshall(): ByteArray {
    val parcel = Parcel.obtain()
    parcel.writeParcelable(this, 0)
    val data = parcel.marshall()
    parcel.recycle()
    return data
}

private fun Uri.decodeQueryParameter(name: String): String? {
    val value = getQueryParameter(name) ?: return null
    // getQueryParameter has already decoded once, so this decodes twice: "a%2520b" becomes
    // "a%20b", then "a b".
    return URLDecoder.decode(value, StandardCharsets.UTF_8.name())
}

internal inline fun Uri.decodedQueryParameter(name: String) = decodeQueryParameter(name)

internal fun Map<String, String?>.toPairArray(): Array<Pair<String, String>> {
    // Null values are left out, so they never reach the uri.
    return mapNotNull { entry -> entry.value?.let { entry.key to it } }.toTypedArray()
}
