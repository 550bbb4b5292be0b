package io.branch.search

/**
 * A unique key for an instance of a [Signal], so that requests can be
 * uniquely identified by value.
 */
internal class SignalKey(val uri: String, val signalId: Long) {
    /**
     * Combines both fields, so keys that are equal under equals() also share a hash code.
     */
    override fun hashCode() = uri.hashCode() * 31 + signalId.hashCode()

    override fun equals(other: Any?) = this === other || (other is SignalKey
        && this.uri == other.uri && this.signalId == other.signalId
    )

    override fun toString() = "SignalKey(uri=$uri, id=$signalId)"
}
