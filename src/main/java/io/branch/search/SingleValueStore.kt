/*
 * Keeps one value per string key, taken from a JSON object's top-level entries, and queues a
 * notification on a sampled queue after each put. No lock is used, because each put replaces the
 * whole value in a concurrent map.
 */
package io.branch.search

import android.util.Log
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlinx.coroutines.CoroutineScope

internal class SingleValueStore <T>(
    override val key: String,
    private val sampledQueue: SampledQueue
): JsonStore<T, T> {
    constructor(
        key: String,
        scope: CoroutineScope
    ): this(key, SampledQueue(300, 10, scope))

    override val data: ConcurrentMap<String, T> = ConcurrentHashMap()

    /**
     * A key that throws is skipped, with its message logged only in debug mode, and the other keys
     * are still stored; the cast to T is unchecked and does not reject a wrong type here.
     */
    override fun putAll(payload: JSONObject) {
        val keys = payload.keys()
        while (keys.hasNext()) {
            try {
                val key = keys.next() as String
                putAndNotify(key, payload.get(key) as T)
            } catch (e: Exception) {
                val tag = "${SingleValueStore::class.java.simpleName}.parseInto"
                val msg = if (InstanceHolder.getInstance().isDebugEnabled()) e.message else null
                if (!msg.isNullOrEmpty()) msg.chunked(4096).forEach { Log.d(tag, it) }
            }
        }
    }

    override fun clear() {
        data.clear()
    }

    override fun putAndNotify(key: String, value: T, postStored: (JsonStore<T, T>) -> Unit) {
        // A later put for the same key overwrites the earlier value, and every put, even of an
        // equal value, queues a callback.
        data[key] = value
        getSampledQueue().add { postStored(this) }
    }

    override fun getSampledQueue(): SampledQueue =
        sampledQueue

}
