/*
 * Wraps a single string in ContentValues under the column "key" and reads it back; null
 * ContentValues yields null.
 */
package io.branch.search

import android.content.ContentValues

internal class ContentValuesMapper {
    fun toContentValues(value: String): ContentValues {
        return ContentValues().apply { put("key", value) }
    }

    fun fromContentValues(values: ContentValues?): String? {
        return values?.getAsString("key")
    }
}
