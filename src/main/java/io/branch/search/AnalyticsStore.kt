package io.branch.search

import android.content.Context
import android.content.SharedPreferences

/**
 * # The Local Event Store (LES).
 *
 * Holds analytics payloads until they are sent off to the backend.
 */
internal class AnalyticsStore(
    val sharedPrefs: SharedPreferences,
    private val analyticsPersistence: AnalyticsPersistence,
    private val offloadManager: OffloadManager
) {

    /**
     * Constructs an instance using a given context.
     * @param context Android system context
     */
    constructor(context: Context) : this(
        sharedPrefs = BranchSharedPrefs.getPrefs(context, BranchSharedPrefs.SharedPrefsName.analytics),
        analyticsPersistence = AnalyticsPayloadStore(AppEnvironment(context)),
        offloadManager = SessionRegistry()
    )

    /**
     * Runs on every construction. apply() writes the removal asynchronously.
     */
    init {
        clearLegacyPayload()
    }

    /**
     * Picks payloads in order until either the payload count or the accumulated size reaches its limit.
     */
    public fun collectPayloads(maxPayloadCount: Int, maxPayloadSize: Long) = run {
        // fileLength is the entry's byte count. Entries with -1 or a null payload are skipped
        // without counting.
        var count = 0
        var size = 0L
        analyticsPersistence.getEntities()
            .mapNotNull { metadata ->
                val byteCount = metadata.fileLength
                // Limits are checked before adding, so the last pick can overshoot the size. With
                // a max of 100 and sizes 60, 60, 60, two are taken, totalling 120. Later entries
                // are still visited but dropped.
                if (byteCount != -1L && count < maxPayloadCount && size < maxPayloadSize) {
                    metadata.payload?.let { payload ->
                        count++
                        size += byteCount
                        Pair(metadata, payload)
                    }
                } else null
            }
            .toMap()
    }

    /**
     * @param branchKey the branch key to use
     * @param maxPayloadCount the maximum number of payloads to compress
     * @param maxPayloadSize the maximum total size of the payloads to compress
     * @return a compressed representation of uploadable payloads as well as the associated session ids of those analytics payloads
     */
    fun buildPayload(branchKey: String, maxPayloadCount: Int, maxPayloadSize: Long): Pair<String, String>? {
        // An OutOfMemoryError while building the string returns null, the same as having nothing
        // to upload.
        return try {
            // Payload strings are inserted verbatim, so each must already be a JSON value. toMap
            // keeps the selection order, and an empty selection yields null.
            collectPayloads(maxPayloadCount, maxPayloadSize)
                .takeIf { it.isNotEmpty() }
                ?.let { uploadableAnalytics ->
                    val analyticsString = """{"branch_key":"$branchKey","timestamp":${System.currentTimeMillis()},"analytics":[${
                        uploadableAnalytics.values.joinToString(
                            ","
                        )
                    }]}"""
                    val sessionIds = uploadableAnalytics.keys
                        .map { it.id }
                    // Sums the same byte counts that limited the selection.
                    val rawSize = uploadableAnalytics.keys.sumOf { it.fileLength }

                    val pack = offloadManager.createOffload(sessionIds, rawSize)
                    Pair(pack.id, analyticsString)
                }
        } catch (e: OutOfMemoryError) {
            null
        }
    }


    /**
     * Removes the legacy persisted analytics payload.
     */
    fun clearLegacyPayload() {
        sharedPrefs.edit().remove("persistedAnalyticsPayload").apply()
    }

    fun discardSession(sessionId: String) {
        // Does nothing for a session that offloadManager does not hold.
        if (offloadManager.hasOffload(sessionId)) {
            offloadManager.getSessionIds(sessionId).forEach {
                analyticsPersistence.deletePayload(it)
            }

            offloadManager.removeOffload(sessionId)
        }
    }

    fun storeLazyPayload(sessionId: String, maxLength: Int, payload: () -> String?) {
        // payload() is invoked only for sessions offloadManager does not hold, and a null result
        // stores nothing.
        if (offloadManager.hasOffload(sessionId)) {
            offloadManager.removeOffload(sessionId)
        } else {
            payload()?.let {
                analyticsPersistence.writePayload(sessionId, it, maxLength)
            }
        }
    }

    /**
     * @param sessionId the session corresponding to the analytics associated with the given analytics payload
     */
    fun storePayload(
        sessionId: String,
        payload: String,
        maxLength: Int
    ) {
        // Unlike storeLazyPayload, this stores without checking the session first.
        analyticsPersistence.writePayload(sessionId, payload, maxLength)

    }

    /**
     * The contextual id that is associated with the window immediately preceding the current window.
     */
    fun getPrevWindowId(): String? = sharedPrefs.getString("prev_analytics_window_id", null)

    fun setPrevWindowId(value: String) {
        sharedPrefs.edit().putString("prev_analytics_window_id", value).apply()
    }

    companion object
}
