/*
 * Provides one shared accumulator that reads a boolean from the first column and returns the first
 * row's value.
 */
package io.branch.search

import android.database.Cursor

internal object BooleanMappers {
    fun getBooleanMapper(): QueryAccum<Boolean, Boolean> = BOOLEAN_MAPPER

    private val BOOLEAN_MAPPER = object : QueryAccum<Boolean, Boolean> {
        override fun mapRow(cur: Cursor): Boolean {
            // Only an integer exactly 1 is true; 0, 2 or -1 all give false.
            return cur.getInt(0) == 1
        }

        override fun accumulate(results: List<Boolean>): Boolean {
            return results[0]
        }
    }
}
