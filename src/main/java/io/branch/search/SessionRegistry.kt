/*
 * Keeps offloads in memory, keyed by a random UUID string created for each one, so callers can
 * later check, read or remove them by that id.
 */
package io.branch.search

import java.util.HashMap
import java.util.UUID

internal class SessionRegistry
    constructor(
        /*** Associations by id. ***/
        private val associations: MutableMap<String, OffloadFuture> = HashMap()
    )
    : OffloadManager
{
    override fun hasOffload(id: String): Boolean {
        return associations.keys.contains(id)
    }

    override fun createOffload(sessionIds: Collection<String>, uncompressedByteCount: Long)
        : OffloadFuture {
        // payloadCount is the number of session ids passed in, duplicates included when the
        // collection allows them.
        val session = OffloadFuture(
            id = UUID.randomUUID().toString(),
            sessionIds = sessionIds,
            uncompressedByteCount = uncompressedByteCount,
            payloadCount = sessionIds.size
        )
        associations[session.id] = session
        return session
    }

    override fun removeOffload(id: String): OffloadFuture? {
        // Returns null for an unknown id.
        return associations.remove(id)
    }

    override fun getSessionIds(id: String): Collection<String> {
        // Unlike removeOffload, this leaves the entry in place. An unknown id gives an empty list.
        return if (hasOffload(id)) associations[id]?.sessionIds ?: listOf() else listOf()
    }

}
