/*
 * Stores a Parcelable as one marshalled byte array under the "key" column of ContentValues, and
 * reads it back as null when the values or that entry are missing.
 */
package io.branch.search

import android.content.ContentValues
import android.os.Parcelable
import kotlin.reflect.KClass

internal class ParcelableContentStore<T : Parcelable>(private val klass: KClass<T>) {

    fun toContentValues(value: T): ContentValues {
        return ContentValues().apply {
            put("key", value.marshall())
        }
    }

    fun fromContentValues(values: ContentValues?): T? {
        val byteArray = values?.getAsByteArray("key") ?: return null
        return byteArray.toParcelable(klass)
    }

    companion object
}
