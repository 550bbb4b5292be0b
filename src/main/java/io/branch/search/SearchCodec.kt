package io.branch.search

import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import io.branch.search.internal.BranchAppStoreRequest
import io.branch.search.ui.BranchContainer

internal sealed class SearchCodec<R, T, I>
    : ApiEndpoint {
    abstract fun getColumnName(): String
    abstract fun decodeItem(byteArray: ByteArray): T
    abstract fun getQueryParams(r: R): Array<Pair<String, String>>

    /**
     * Builds a cursor holding [error] in an "error" column if it is given, otherwise one row per item of [value].
     */
    fun <T : Parcelable> buildCursor(value: List<T>, error: OperationResult?): Cursor {
        // An error cursor always has the single column "error" and one row. parseCursor tells the
        // two shapes apart only by that column, so no codec's getColumnName may return "error".
        val cursor = if (error != null) {
            MatrixCursor(arrayOf("error")).apply {
                addRow(arrayOf(error.toBytes()))
            }
        } else {
            // This method's T is its own parameter and shadows the class's T, so any Parcelable
            // list is accepted here.
            MatrixCursor(arrayOf(getColumnName())).apply {
                // An empty list gives a cursor with the column but no rows. parseCursor reads that
                // back as an empty list with Completed.
                value.forEach { item ->
                    addRow(arrayOf(item.marshall()))
                }
            }
        }

        return cursor
    }

    /**
     * Reads the items, or the error, back from a cursor made by [buildCursor].
     */
    fun parseCursor(cursor: Cursor): Pair<List<T>, OperationResult> {
        val items = mutableListOf<T>()

        // The presence of the "error" column, not the row count, decides which shape this cursor
        // has.
        if (cursor.getColumnIndex("error") != -1) {
            // Only the first row is read, matching the single row that buildCursor and errorCursor
            // write.
            cursor.moveToFirst()

            val marshall = cursor.getBlob("error")
            // The pooled Parcel is recycled in finally, even if unmarshall or readParcelable
            // throws.
            val parcel = Parcel.obtain()

            return try {
                parcel.unmarshall(marshall, 0, marshall.size)
                // unmarshall leaves the position at the end of the data, so it is reset before
                // reading.
                parcel.setDataPosition(0)
                val result = parcel.readParcelable<OperationResult>(
                    OperationResult::class.java.classLoader
                )

                // items is still empty here. The !! throws NullPointerException if the blob held a
                // null parcelable.
                Pair(items, result!!)
            } finally {
                parcel.recycle()
            }
        } else {
            // This relies on the cursor starting before its first row. A cursor already moved
            // would skip rows.
            while (cursor.moveToNext()) {
                items.add(decodeItem(cursor.getBlob(getColumnName())))
            }

            // A cursor without an error column always counts as Completed, even with zero rows.
            return Pair(items, OperationResult.Completed)
        }
    }

    /**
     * Composite search entry point, used to obtain a cursor from a URI
     */
    object CompositeSearchCodec : SearchCodec<SearchQuery, BranchContainer, CompositeSearchRequest>() {

        /**
         * The type name doubles as the endpoint path.
         */
        const val TYPE_NAME = "COMPOSITE_SEARCH"
        const val COLUMN_NAME = "app"

        override val path: String get() = TYPE_NAME

        override fun getColumnName(): String = COLUMN_NAME

        /**
         * Parse query parameters from a Uri
         * @param uri composite searches are queried with the query in the `q` parameter of the Uri
         * @return an instance object holding the parameters, to perform the search with
         * @throws IllegalArgumentException if the query is missing
         */
        fun parseUri(uri: Uri): CompositeSearchRequest
            = uri.decodedQueryParameter("q")?.let { CompositeSearchRequest.fromQuery(it) }
                ?: throw IllegalArgumentException("Empty query String!")

        /**
         * Writes the same "q" key that parseUri reads, so a query round-trips through the Uri.
         */
        override fun getQueryParams(r: SearchQuery): Array<Pair<String, String>> =
            mapOf("q" to r.query).toPairArray()

        /**
         * The blob must hold a single BranchContainer written as a Parcelable. A null entry throws
         * at the !!.
         */
        override fun decodeItem(byteArray: ByteArray): BranchContainer {
            val parcel = Parcel.obtain()
            return try {
                parcel.unmarshall(byteArray, 0, byteArray.size)
                parcel.setDataPosition(0)
                val parcelable = parcel.readParcelable<BranchContainer>(BranchContainer::class.java.classLoader)
                parcelable!!
            } finally {
                parcel.recycle()
            }
        }
    }

    /**
     * Search endpoint to load the zero state items, used to obtain a cursor from a URI
     */
    object ZeroStateCodec : SearchCodec<ContainerLoader, BranchContainer, ZeroStateRequest>() {

        const val TYPE_NAME = "ZERO_STATE"
        const val COLUMN_NAME = "zero_state"

        override val path: String get() = TYPE_NAME

        override fun getColumnName(): String = COLUMN_NAME

        /**
         * Parse query parameters from a Uri
         * @param uri zero state items are queried with the user serial number in the `u` parameter of the Uri
         * @return an instance object holding the parameters, to perform the search with
         */
        fun parseUri(uri: Uri): ZeroStateRequest
            = ZeroStateRequest.of(uri.decodedQueryParameter("u")?.toLong())

        /**
         * The user serial number goes out as "u", and parseUri reads it back with toLong. A missing "u"
         * yields a null serial, while a non-numeric value throws NumberFormatException.
         */
        override fun getQueryParams(r: ContainerLoader): Array<Pair<String, String>> =
            mapOf("u" to r.userSerialNumber?.toString()).toPairArray()

        override fun decodeItem(byteArray: ByteArray): BranchContainer {
            val parcel = Parcel.obtain()
            return try {
                parcel.unmarshall(byteArray, 0, byteArray.size)
                parcel.setDataPosition(0)
                val parcelable = parcel.readParcelable<BranchContainer>(BranchContainer::class.java.classLoader)
                parcelable!!
            } finally {
                parcel.recycle()
            }
        }
    }

    /**
     * Autosuggest search entry
     */
    object AutosuggestCodec : SearchCodec<AutoSuggestQuery, BranchAutoSuggestion, AutoSuggestRequest>() {
        const val TYPE_NAME = "AUTOSUGGEST"
        const val COLUMN_NAME = "autosuggest"

        override val path: String get() = TYPE_NAME

        override fun getColumnName(): String = COLUMN_NAME

        /**
         * Parse query parameters from a Uri
         * @param uri auto suggestions are queried with the query in the `q` parameter of the Uri
         * @return an instance object holding the parameters, to perform the search with
         * @throws IllegalArgumentException if the query is missing
         */
        fun parseUri(uri: Uri): AutoSuggestRequest
                = uri.decodedQueryParameter("q")?.let { AutoSuggestRequest.create(it) }
                ?: throw IllegalArgumentException("Empty query String!")

        override fun getQueryParams(r: AutoSuggestQuery): Array<Pair<String, String>> =
            mapOf("q" to r.query).toPairArray()

        override fun decodeItem(byteArray: ByteArray): BranchAutoSuggestion {
            val parcel = Parcel.obtain()
            return try {
                parcel.unmarshall(byteArray, 0, byteArray.size)
                parcel.setDataPosition(0)
                val parcelable = parcel.readParcelable<BranchAutoSuggestion>(BranchAutoSuggestion::class.java.classLoader)
                parcelable!!
            } finally {
                parcel.recycle()
            }
        }
    }

    /**
     * Query hint search entry
     */
    object HintsCodec : SearchCodec<HintsQuery, BranchQueryHint, QueryHintRequest>() {

        const val TYPE_NAME = "HINTS"
        const val COLUMN_NAME = "hints"

        override val path: String get() = TYPE_NAME

        override fun getColumnName(): String = COLUMN_NAME

        /**
         * Parse query parameters from a Uri
         * @param uri query hints are queried without parameters
         * @return an instance object holding the parameters, to perform the search with
         */
        fun parseUri(uri: Uri): QueryHintRequest
                = QueryHintRequest.create()

        /**
         * Hints carry no parameters, and parseUri ignores the Uri entirely.
         */
        override fun getQueryParams(r: HintsQuery): Array<Pair<String, String>> = arrayOf()

        override fun decodeItem(byteArray: ByteArray): BranchQueryHint {
            val parcel = Parcel.obtain()
            return try {
                parcel.unmarshall(byteArray, 0, byteArray.size)
                parcel.setDataPosition(0)
                val parcelable = parcel.readParcelable<BranchQueryHint>(BranchQueryHint::class.java.classLoader)
                parcelable!!
            } finally {
                parcel.recycle()
            }
        }
    }

    /**
     * App store api search entry
     */
    object AppStoreCodec : SearchCodec<AppStoreQuery, BranchContainer, BranchAppStoreRequest>() {
        const val TYPE_NAME = "APPSTORE"
        const val COLUMN_NAME = "appstore"

        override val path: String get() = TYPE_NAME

        override fun getColumnName(): String = COLUMN_NAME

        /**
         * Parse query parameters from a Uri
         * @param uri app store api searches are queried with the query in the `q` parameter of the Uri
         * @return an instance object holding the parameters, to perform the search with
         * @throws IllegalArgumentException if the query is missing
         */
        fun parseUri(uri: Uri): BranchAppStoreRequest {
            // A missing "q" throws IllegalArgumentException, while an empty "q" value is passed
            // on.
            return uri.decodedQueryParameter("q")?.let { BranchAppStoreRequest.create(it) }
                ?: throw IllegalArgumentException("Empty query String!")
        }

        override fun getQueryParams(r: AppStoreQuery): Array<Pair<String, String>> =
            mapOf("q" to r.query).toPairArray()

        override fun decodeItem(byteArray: ByteArray): BranchContainer {
            val parcel = Parcel.obtain()
            return try {
                parcel.unmarshall(byteArray, 0, byteArray.size)
                parcel.setDataPosition(0)
                val parcelable = parcel.readParcelable<BranchContainer>(BranchContainer::class.java.classLoader)
                parcelable!!
            } finally {
                parcel.recycle()
            }
        }
    }

    companion object {
        /**
         * Returns a cursor holding [exception] in its "error" column, readable by [parseCursor]
         * @param exception the error that occurred
         * @return cursor representation of an error
         */
        fun errorCursor(exception: Throwable): Cursor = MatrixCursor(arrayOf("error")).apply {
            // This has the same shape as buildCursor's error branch, so parseCursor returns an
            // empty list with this result.
            addRow(arrayOf(OperationResult.fromThrowable(exception).toBytes()))
        }
    }
}
