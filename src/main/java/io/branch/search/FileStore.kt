/*
 * Reads, writes, deletes and lists text files inside one subdirectory of the app's files
 * directory. Every name is resolved against parentDirectory, which creates that subdirectory the
 * first time it is used. Reading wraps a stream reader in a buffer, and writing replaces a file's
 * contents.
 */
package io.branch.search

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

internal class FileStore internal constructor(
    private val rootDir: File,
    private val subDir: String
) {
    companion object {
        fun create(context: AppEnvironment, subDir: String): FileStore {
            return FileStore(context.filesDirectory, subDir)
        }
    }

    /**
     * Computed once. mkdir creates only the last segment, so rootDir must already exist.
     */
    val parentDirectory: File by lazy {
        val dir = rootDir.resolve(subDir)
        if (!dir.exists()) dir.mkdir()
        dir
    }

    fun readText(name: String, bufferSize: Int = DEFAULT_BUFFER_SIZE): String {
        val file = parentDirectory.resolve(name)
        return readFile(file, bufferSize)
    }

    fun readFile(file: File, bufferSize: Int): String {
        // use closes the reader even when reading throws. An InputStreamReader is never a
        // BufferedReader, so the bufferSize wrapper is always applied.
        return openReader(file).use { reader ->
            val buffered = reader as? BufferedReader
                ?: reader.buffered(bufferSize)
            buffered.readText()
        }
    }

    fun writeText(name: String, content: String) {
        val writer = openWriter(name)
        // FileOutputStream truncates an existing file, and the writer uses the platform default
        // charset.
        writer.use { it.write(content) }
    }

    fun readFileIfExists(name: String, bufferSize: Int = DEFAULT_BUFFER_SIZE): String? {
        val file = parentDirectory.resolve(name)
        // Returns null for a missing file instead of throwing.
        return if (file.exists()) {
            readFile(file, bufferSize)
        } else {
            null
        }
    }

    fun deleteFile(name: String): Boolean {
        val file = parentDirectory.resolve(name)
        // Returns false when the file does not exist or could not be deleted.
        return file.delete()
    }

    /**
     * Internal access - not thread safe
     */
    internal fun openReader(file: File): InputStreamReader {
        return InputStreamReader(FileInputStream(file))
    }

    /**
     * Internal access - not thread safe
     */
    internal fun openWriter(name: String): OutputStreamWriter {
        val file = parentDirectory.resolve(name)
        val out = FileOutputStream(file)
        return OutputStreamWriter(out)
    }

    fun listFiles(): Array<File> {
        // listFiles returns null on I/O error or when the directory is missing, and this maps that
        // to an empty array.
        return parentDirectory.listFiles() ?: emptyArray()
    }
}
