package io.branch.search

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * An [interface] that defines the key value properties needed for a json storage interface.
 */
interface JsonStore<T, R> {
    /**
     * The key of this store
     */
    val key: String

    /**
     * Gets data as a collection of key value pairs.
     * @return the data as a map
     */
    val data: Map<String, R>

    /**
     * @return the key of this store
     */
    val keyOf: String
        get() = key

    /**
     * Associates the specified [value] with the specified [key].
     * @param key the [String] accompanying [value]
     * @param value the value associated with [key]
     * @param listener the optional listener
     */
    fun putAndNotify(key: String, value: T, postStored: (JsonStore<T, R>) -> Unit = {})

    /**
     * The queue that runs the listeners of stored values.
     */
    fun getSampledQueue(): SampledQueue

    /**
     * Removes all elements from this map
     */
    fun clear()

    /**
     * Returns `true` if this map contains no key-value pairs.
     * @return `true` if this map is empty
     */
    fun isDataEmpty() = data.isEmpty()

    /**
     * Updates this map with the key/value pairs from the specified json object.
     *
     * @param json the json object to read from
     */
    fun putAll(json: JSONObject)

    /**
     * - Creates a string representation of the JSON object from a [Map] collection
     * - Creates JSONArray if collection is of type [Collection]
     * @return JSON represented as a string
     */
    val jsonString: String
        get() = jsonStringify()

    fun jsonStringify(): String {
        val jsonObject = JSONObject()
        data.forEach { (entryKey, value) ->
            try {
                // Collections become JSONArray so they serialize as arrays. Other values are
                // passed to putOpt as they are.
                val clean: Any? = when (value) {
                    is Collection<*> -> JSONArray(value)
                    else -> value
                }
                // putOpt does nothing for a null value, so null entries are left out rather than
                // written as JSON null.
                jsonObject.putOpt(entryKey, clean)
            } catch (e: Exception) {
                // A failing entry is skipped and the remaining entries are still written. The
                // logged text names neither the key nor the value.
                val logTag = "${this::class.java.simpleName}.jsonStringify"
                val issue = "jsonStringify was passed a non-json-compliant structure."
                if (InstanceHolder.instance.isDebugEnabled() && issue.isNotEmpty())
                    // Split into 4096-character pieces because logcat truncates longer messages.
                    issue.chunked(4096).forEach { Log.d(logTag, it) }
            }
        }
        // Empty data gives "{}".
        return jsonObject.toString()
    }

    companion object
}
