/*
 * Value type for one offload: an id, the session ids it covers, their uncompressed byte total and
 * a payload count. Equality, hashing and toString are written by hand, and equality and hashing
 * compare all four fields.
 */
package io.branch.search

/**
 * A class that one is able to use in place of the largest logical offload which is the [sessionIds] -> [id]
 */
class OffloadFuture(
    val id: String,
    val sessionIds: Collection<String>,
    val uncompressedByteCount: Long,
    val payloadCount: Int
) {

    override fun equals(other: Any?): Boolean {

        if (this === other)
            return true

        if (other is OffloadFuture)
            if (id == other.id &&
                sessionIds == other.sessionIds &&
                uncompressedByteCount == other.uncompressedByteCount &&
                payloadCount == other.payloadCount
            ) return true

        return false
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // sessionIds uses the collection's own equality, so a List and a Set of the same ids are
        // not equal.
        result = 31 * result + sessionIds.hashCode()
        result = 31 * result + uncompressedByteCount.hashCode()
        result = 31 * result + payloadCount
        return result
    }

    override fun toString(): String {
        return "OffloadFuture(id=$id, sessionIds=$sessionIds, uncompressedByteCount=$uncompressedByteCount, payloadCount=$payloadCount)"
    }
}
