/*
 * Keeps, for each string key, a bounded collection of values taken from a JSON object whose
 * entries are arrays, and queues a notification on a sampled queue after each insert. putAll
 * passes every array element through putAndNotify. putAndNotify works under a lock: it creates the
 * key's collection with the supplied builder when it is missing, trims it to 50 entries, appends
 * the value and queues the postStored callback.
 */
package io.branch.search

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

internal class CollectionStore <T>(
    override val key: String,
    private val sampledQueue: SampledQueue,
    private val collectionBuilder: () -> MutableCollection<T>
): JsonStore<T, MutableCollection<T>> {
    /**
     * Builds its own SampledQueue(300, 10, scope), so callers only need to supply a coroutine
     * scope.
     */
    constructor(
        key: String,
        scope: CoroutineScope,
        collectionBuilder: () -> MutableCollection<T>
    ): this(key, SampledQueue(300, 10, scope), collectionBuilder)

    /**
     * Guards the read-modify-write in putAndNotify; without it, two writers could each build a
     * fresh collection for the same key and one value would be lost.
     */
    private val lock = Object()
    override val data: ConcurrentMap<String, MutableCollection<T>> = ConcurrentHashMap()

    override fun putAll(payload: JSONObject) {
        val keys = payload.keys()
        while (keys.hasNext()) {
            try {
                // If a key's value is not a JSONArray, or an element throws, the remaining
                // elements of that key are skipped; keys and elements stored before the failure
                // stay stored, and the message is logged only in debug mode.
                val key = keys.next() as String
                (payload.get(key) as JSONArray).let { values ->
                    for (i in 0 until values.length()) {
                        putAndNotify(key, values.get(i) as T)
                    }
                }
            } catch (e: Exception) {
                val tag = "${CollectionStore::class.java.simpleName}.parseInto"
                val msg = if (InstanceHolder.getInstance().isDebugEnabled()) e.message else null
                if (!msg.isNullOrEmpty()) msg.chunked(4096).forEach { Log.d(tag, it) }
            }
        }
    }

    override fun clear() {
        data.clear()
    }

    override fun putAndNotify(key: String, value: T, postStored: (JsonStore<T, MutableCollection<T>>) -> Unit) {
        synchronized(lock) {
            var list: MutableCollection<T> = data[key] ?: collectionBuilder()
            // Keep at most 50 values per key by dropping the oldest one
            if (list.size >= 50) {
                // Removes first() in the collection's iteration order, which is the oldest value
                // only for an insertion-ordered collection; with 50 stored, adding a 51st removes
                // one so the size stays 50.
                list.remove(list.first())
                val tag = CollectionStore::class.java.simpleName
                if (InstanceHolder.getInstance().isDebugEnabled()) {
                    "Reached maximum analytics collection limit on ${this.key}. Removed oldest element for key: $key"
                        .chunked(4096).forEach { Log.d(tag, it) }
                }

            }
            list.add(value)
            // Written back every time because a newly built collection is not yet in the map.
            data[key] = list
            // The callback is queued while the lock is held, not run here, and receives this
            // store.
            getSampledQueue().add { postStored(this) }
        }
    }

    override fun getSampledQueue(): SampledQueue =
        sampledQueue
}
