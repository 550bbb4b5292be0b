package io.branch.search

import android.database.Cursor
import io.branch.search.internal.SearchItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the rows of a query: each row becomes a [T] (null rows are dropped), and the list of them
 * becomes the result [R].
 */
@JvmSuppressWildcards
interface QueryAccum<T, R> {
    fun mapRow(cur: Cursor): T?

    fun accumulate(results: List<T>): R

    /**
     * The rows of a local zero state or local search query: each row is a result of [source].
     */
    class SourcedQueryAccum(
        private val session: SearchContext,
        private val request: VirtualRequest,
        private val source: ResultSource
    ) : QueryAccum<SearchItem, List<SearchItem>> {
        override fun mapRow(cur: Cursor): SearchItem? =
            SearchItem.fromCursor(session.contextDelegate.context, cur, request, source)

        override fun accumulate(results: List<SearchItem>): List<SearchItem> = results
    }

    companion object {
        /**
         * The (query, binds) pair of the first row; nulls when there is none.
         */
        @JvmField
        val DEFAULT: QueryAccum<Pair<String?, String?>, Pair<String?, String?>> =
            object : QueryAccum<Pair<String?, String?>, Pair<String?, String?>> {
                override fun mapRow(cur: Cursor) = Pair(cur.getString(0), cur.getString(1))

                override fun accumulate(results: List<Pair<String?, String?>>) =
                    results.firstOrNull() ?: Pair(null, null)
            }

        /**
         * Every row as a json object of its columns.
         */
        @JvmField
        val TO_JSON_OBJECT: QueryAccum<JSONObject, JSONArray> = object : QueryAccum<JSONObject, JSONArray> {
            override fun mapRow(cur: Cursor): JSONObject = JSONObject().apply {
                for (i in 0 until cur.columnCount) {
                    when (cur.getType(i)) {
                        Cursor.FIELD_TYPE_INTEGER -> put(cur.getColumnName(i), cur.getLong(i))
                        Cursor.FIELD_TYPE_FLOAT -> put(cur.getColumnName(i), cur.getDouble(i))
                        Cursor.FIELD_TYPE_STRING -> put(cur.getColumnName(i), cur.getString(i))
                        else -> put(cur.getColumnName(i), JSONObject.NULL)
                    }
                }
            }

            override fun accumulate(results: List<JSONObject>) = JSONArray(results)
        }

        /**
         * The first column of every row, as text.
         */
        @JvmField
        val accumulator: QueryAccum<String, List<String>> = object : QueryAccum<String, List<String>> {
            override fun mapRow(cur: Cursor): String? = cur.getString(0)

            override fun accumulate(results: List<String>) = results
        }
    }
}
