package io.branch.search

/** Buffers analytics content to persisted storage */
internal class PersistedAnalyticsBuffer(
    private val fileManager: FileStore
): KeyValueStore {

    /**
     * Backs the buffer with a file store named bnc_persisted_analytics_buffer.
     */
    constructor(contextDelegate: AppEnvironment) : this(FileStore.create(contextDelegate, "bnc_persisted_analytics_buffer"))

    /**
     * Every key maps to "<key>.txt", so put, get and remove must all go through this to reach the
     * same file.
     */
    private fun String.toFileName() = "$this.txt"

    /** Writes a string value to a local file which is associated with the given key */
    override fun put(key: String, content: String) {
        fileManager.writeText(key.toFileName(), content)
    }

    /** Returns the string content of the file associated with the given key */
    override fun get(key: String): String? {
        return fileManager.readText(key.toFileName())
    }

    /** Deletes the local file associated with each key */
    override fun removeAll(keys: List<String>) {
        keys.forEach { remove(it) }
    }

    /** Deletes the local file associated with the given key */
    override fun remove(key: String) {
        fileManager.deleteFile(key.toFileName())
    }

}
