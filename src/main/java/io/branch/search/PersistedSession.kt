/*
 * Presents a saved session file as EntityMetadata. The id is the session id, the length is read
 * once and cached, and every payload request runs contentBlock again.
 */
package io.branch.search

import java.io.File

internal data class PersistedSession(
    val sessionId: String,
    val file: File,
    private val contentBlock: () -> String?
) : EntityMetadata {

    @get:JvmName("fileLength")
    val fileLength by lazy {
        // Only a thrown exception gives -1. File.length() itself returns 0 for a missing file.
        val length: Long = try {
            file.length()
        } catch (ex: Exception) {
            -1L
        }
        length
    }

    override fun getFileLength(): Long = fileLength

    override fun getId(): String = sessionId

    override fun getPayload(): String? = contentBlock()
}
