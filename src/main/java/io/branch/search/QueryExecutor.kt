package io.branch.search

import android.database.sqlite.SQLiteDatabase
import kotlin.io.use

/**
 * Core execute and accumulator method for converting a cursor to a value.
 */
internal fun <T, R> SQLiteDatabase.accumulate(
    query: String,
    bindings: String?,
    binder: QueryBinder,
    accum: QueryAccum<T, R>
): R {
    val list = mutableListOf<T>()
    rawQuery(query, binder.splitAndResolve(bindings)).use { cursor ->
        while (cursor.moveToNext()) {
            // Rows that map to null are skipped; an empty cursor passes an empty list to combine,
            // and use closes the cursor even on a throw.
            accum.mapRow(cursor)?.let(list::add)
        }
    }
    return accum.accumulate(list)
}
