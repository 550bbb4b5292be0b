/*
 * Keeps analytics payloads in a FileStore as one text file per session, named from the session id
 * plus ".txt". getEntities turns the stored files into PersistedSession records, oldest
 * modification first, each with a reader that loads the text only when called. writePayload relies
 * on that order to drop the oldest file at capacity. Read and delete failures are logged and
 * return null or false.
 */
package io.branch.search

import java.io.File
import io.branch.search.BranchLog.logError
import io.branch.search.BranchLog.logException

internal class AnalyticsPayloadStore(val fileManager: FileStore) : AnalyticsPersistence {

    internal constructor(ctx: AppEnvironment)
        : this(FileStore.create(ctx, "bnc_persisted_analytics"))

    companion object

    /**
     * Defers reading a session's text to readPayload until invoked, so listing entities reads no
     * file contents.
     */
    private class PayloadReader(val sessionId: String, private val store: AnalyticsPayloadStore)
        : () -> String? {
        override fun invoke() = store.readPayload(sessionId)
    }

    /**
     * Inverse of fileNameFor: "abc.txt" gives "abc".
     */
    fun sessionIdOf(file: File) = file.nameWithoutExtension

    fun readPayload(sessionId: String) = try {
        fileManager.readText(fileNameFor(sessionId))
    } catch (e: Exception) {
        logError(
            "AnalyticsPersistenceHelper.readPayloadFromInternalStorage",
            "fileName = ${fileNameFor(sessionId)}", e
        )
        null
    }

    /**
     * Orders by file modification time, oldest first; the casts hold only for PersistedSession
     * elements.
     */
    private class LastModifiedComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T) =
            compareValues(
                (o1 as PersistedSession).file.lastModified(),
                (o2 as PersistedSession).file.lastModified()
            )
    }

    private fun fileNameFor(sessionId: String) = "$sessionId.txt"

    override fun getEntities(): List<EntityMetadata> {
            val storedFiles = fileManager.listFiles()
            return storedFiles
                .map {
                    val id = sessionIdOf(it)
                    PersistedSession(
                        id,
                        it,
                        PayloadReader(
                            id,
                            this
                        )
                    )
                }
                .sortedWith(LastModifiedComparator())
        }

    override fun writePayload(sessionId: String, payload: String, maxEntries: Int): Boolean {
        return try {
            val list = entities
            // Deletes only the single oldest entry: with maxEntries 3 and three stored files, one
            // is removed, so the new write leaves three.
            if (list.size >= maxEntries) {
                deletePayload(list.first().id)
            }
            fileManager.writeText(fileNameFor(sessionId), payload)
            true
        } catch (e: Exception) {
            logException("AnalyticsPersistenceHelper.writePayloadToInternalStorage", e)
            // Removes any partly written file, so a failed write leaves no file for this session.
            deletePayload(sessionId)
            false
        }
    }

    override fun deletePayload(sessionId: String) = try {
        fileManager.deleteFile(fileNameFor(sessionId))
    } catch (e: Exception) {
        logError("AnalyticsPersistenceHelper.deletePayload", "sessionId = $sessionId", e)
        false
    }
}
