/*
 * Holds analytics events in seven keyed stores and mirrors each store to a KeyValueStore as one
 * JSON string under that store's key. Events come in through addEvent or putEvent, and the
 * putAndNotify callback hands the changed store to persist. The secondary constructor turns
 * persisting off, then reloads and deletes the saved strings on a background coroutine. After that
 * it turns persisting back on and writes every store once. setEnabled clears the stores and
 * deletes their persisted keys.
 */
package io.branch.search

import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

internal class AnalyticsBuffer(
    private val persistence: KeyValueStore,
    private val scope: CoroutineScope = io.branch.search.scope
) : PendingEventStore {

    private val apiClicks = CollectionStore<JSONObject>("multi_api_clicks", scope, ::ArrayList)
    private val multiObjects = CollectionStore<JSONObject>("multi_objects", scope, ::ConcurrentLinkedQueue)
    private val multiStrings = CollectionStore<String>("multi_strings", scope, ::ArrayList)
    private val multiArrays = CollectionStore<JSONArray>("multi_arrays", scope, ::ArrayList)
    private val singleObjects = SingleValueStore<JSONObject>("single_objects", scope)
    private val singleStrings = SingleValueStore<String>("single_strings", scope)
    private val singleArrays = SingleValueStore<JSONArray>("single_arrays", scope)

    private val nonClickBuffers: List<JsonStore<*, *>> = listOf(
        multiObjects, multiStrings, multiArrays, singleObjects, singleStrings, singleArrays
    )
    /**
     * Holds the seven stores with apiClicks first; restoreAll and saveBufferKeys walk this list,
     * while clearing and getEntries use nonClickBuffers.
     */
    private val allBuffers: List<JsonStore<*, *>> = listOf(apiClicks, *nonClickBuffers.toTypedArray())

    /**
     * Volatile because restoreAll sets it on a Dispatchers.Default thread while persist reads it
     * from the threads that add events.
     */
    @Volatile
    private var restored = true

    constructor(contextDelegate: AppEnvironment) : this(PersistedAnalyticsBuffer(contextDelegate)) {
        // Reload whatever the buffers persisted earlier
        restored = false
        // persist does not write changes made before restoreAll finishes, but the final loop in
        // restoreAll writes every store, including those changes.
        scope.launch(Dispatchers.Default) { restoreAll() }
    }

    override fun isFlushing(): Boolean = multiStrings.isDataEmpty() && multiArrays.isDataEmpty()

    override fun getPending(): Map<String, Collection<JSONObject>> = apiClicks.data

    override fun getDeferred(): Map<String, Collection<JSONObject>> = multiObjects.data

    override fun getEntries(): List<JsonStore<*, *>> = nonClickBuffers

    override fun isEmpty(): Boolean = singleObjects.isDataEmpty() && singleStrings.isDataEmpty() && singleArrays.isDataEmpty()

    override fun isReady(): Boolean = apiClicks.isDataEmpty()

    override fun addEvent(key: String, value: JSONObject, single: Boolean) {
        if (single)
            // Once reloading is done, every change rewrites that buffer's whole JSON string to persistence.
            singleObjects.putAndNotify(key, value) { persist(it) }
        else
            multiObjects.putAndNotify(key, value) { persist(it) }
    }

    override fun putEvent(apiName: String, clickJson: JSONObject) {
        apiClicks.putAndNotify(apiName, clickJson) { persist(it) }
    }

    private fun <T, R> persist(buffer: JsonStore<T, R>) {
        if (!restored) return
        persistence.put(buffer.key, buffer.jsonString)
    }

    private fun <T, R> restore(buffer: JsonStore<T, R>) {
        val key = buffer.key
        val jsonString: String? = persistence.get(key)

        // Null or empty strings are skipped; a loaded key is removed, and the later persist pass
        // writes the merged content back.
        if (jsonString != null && jsonString.isNotEmpty()) {
            buffer.putAll(JSONObject(jsonString))
            persistence.remove(key)
        }
    }

    /**
     * setEnabled(true) keeps multiObjects and clears the other six stores, while setEnabled(false)
     * clears all seven; in both cases all seven persisted keys are removed.
     */
    override fun setEnabled(value: Boolean) {
        clearBuffers(value)
        saveBufferKeys()
    }

    // When shouldSave is set, the multi_objects buffer is left untouched
    private fun clearBuffers(shouldSave: Boolean) {
        apiClicks.clear()
        nonClickBuffers.forEach { buffer ->
            if (!shouldSave || buffer != multiObjects) {
                buffer.clear()
            }
        }
    }

    private fun saveBufferKeys() {
        persistence.removeAll(allBuffers.map { it.key })
    }

    private fun restoreAll() {
        allBuffers.forEach { buffer ->
            restore(buffer)
        }
        restored = true
        allBuffers.forEach { buffer ->
            persist(buffer)
        }
    }
}
