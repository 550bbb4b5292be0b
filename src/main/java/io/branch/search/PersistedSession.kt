package io.branch.search

import java.io.File

internal data class PersistedSession(
    val sessionId: String,
    val file: File,
    private val contentBlock: () -> String?
) : EntityMetadata {

    /**
     * Holds file.length(), read once on first access; -1 if that throws.
     */
    @get:JvmName("fileLength")
    val timestamp by lazy {
        val length: Long = try {
            file.length()
        } catch (ex: Exception) {
            -1L
        }
        length
    }

    override fun getTimestamp(): Long = timestamp

    override fun getId(): String = sessionId

    override fun getName(): String? = contentBlock()
}
