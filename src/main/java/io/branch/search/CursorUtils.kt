/*
 * Extension helpers for reading Android Cursor columns in two styles. The get-by-name functions
 * resolve the column through checkColumnIndex and throw IllegalStateException when it is absent.
 * The opt functions return null when the column is missing (index -1) or the cell's stored type
 * does not match, so a SQL NULL also yields null. The by-name opt variants pass getColumnIndex's
 * result straight to the index variants, which do the -1 check.
 */
package io.branch.search

import android.database.Cursor

internal fun Cursor.checkColumnIndex(columnName: String): Int {
    val columnIndex = getColumnIndex(columnName)
    if (columnIndex == -1) {
        throw IllegalStateException("Unknown column '$columnName'")
    }
    return columnIndex
}

internal fun Cursor.optInt(columnIndex: Int): Int? {
    return if (columnIndex != -1 && getType(columnIndex) == Cursor.FIELD_TYPE_INTEGER) {
        getInt(columnIndex)
    } else {
        null
    }
}

/**
 * Only a stored 1 maps to true, so 0, 2 or -1 all give false, and a non-integer cell gives null.
 */
internal fun Cursor.optIntBoolean(columnIndex: Int): Boolean? {
    return if (columnIndex != -1 && getType(columnIndex) == Cursor.FIELD_TYPE_INTEGER) {
        getInt(columnIndex) == 1
    } else {
        null
    }
}

internal fun Cursor.getBlob(column: String): ByteArray =
    getBlob(checkColumnIndex(column))

internal fun Cursor.getFloat(column: String): Float =
    getFloat(checkColumnIndex(column))

internal fun Cursor.optLong(columnIndex: Int): Long? {
    return if (columnIndex != -1 && getType(columnIndex) == Cursor.FIELD_TYPE_INTEGER) {
        getLong(columnIndex)
    } else {
        null
    }
}

internal fun Cursor.getInt(column: String): Int =
    getInt(checkColumnIndex(column))

internal fun Cursor.optString(columnIndex: Int): String? {
    // Integer or float cells give null here rather than being converted to text.
    return if (columnIndex != -1 && getType(columnIndex) == Cursor.FIELD_TYPE_STRING) {
        getString(columnIndex)
    } else {
        null
    }
}

internal fun Cursor.getLong(column: String): Long =
    getLong(checkColumnIndex(column))

internal fun Cursor.getString(column: String): String =
    getString(checkColumnIndex(column))

internal fun Cursor.optInt(columnName: String): Int? {
    return optInt(getColumnIndex(columnName))
}

internal fun Cursor.optIntBoolean(columnName: String): Boolean? {
    return optIntBoolean(getColumnIndex(columnName))
}

internal fun Cursor.optLong(columnName: String): Long? {
    return optLong(getColumnIndex(columnName))
}

internal fun Cursor.optString(columnName: String): String? {
    return optString(getColumnIndex(columnName))
}
