package io.branch.search

import java.io.File

internal data class PersistedSessionImpl(
    override val sessionId: String,
    val file: File,
    private val contentBlock: () -> String?
) : EntityMetadata {

    /**
     * Holds file.length(), read once on first access; -1 if that throws.
     */
    override val timestamp by lazy {
        val length: Long = try {
            file.length()
        } catch (ex: Exception) {
            -1L
        }
        length
    }

    override val name: String? get() = contentBlock()
}
