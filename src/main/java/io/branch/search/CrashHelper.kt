/*
 * Stores each uncaught crash as a uuid-named .txt file in the "bnc_persisted_crashes" store, next
 * to a config.json that holds the reporting flag. The crash handler reads the flag with
 * loadIsCrashReportingEnabled and then writes a one-line JSON header followed by the stack trace.
 * saveIsCrashReportingEnabled works out the flag from remote configuration and analytics, and
 * writes it only when it changes or when forced, under a mutex. Later, handlePendingCrashes reads
 * each file back as a PersistedCrash and hands the ones that pass the optional regex filter to a
 * consumer. It deletes every listed file, matched or not; when reporting is off it only deletes.
 */
package io.branch.search

import android.annotation.SuppressLint
import android.content.Context
import io.branch.search.internal.KBranchRemoteConfiguration
import io.branch.search.internal.SdkInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

// Persists uncaught crashes and the crash reporting setting to files
@SuppressLint("SyntheticAccessor")
internal class CrashHelper(
    private val fileManager: FileStore,
) {
    /**
     * Last computed flag, in memory only, starting false. A first unforced call that computes
     * false therefore writes nothing, and a missing config.json also loads as false.
     */
    private val reportingEnabled = AtomicBoolean(false)
    /**
     * Keeps the compare and the file write together, so overlapping launches cannot leave
     * config.json holding an older value than the cache.
     */
    private val mutex = Mutex()

    internal companion object {

        // A random name gives each crash its own file; the .txt extension is what listCrashFiles
        // selects.
        private fun newCrashFileName(): String = UUID.randomUUID().toString() + ".txt"

        @JvmStatic
        fun create(context: Context): CrashHelper {
            val environment = AppEnvironment(context)
            return CrashHelper(
                FileStore.create(
                    context = environment,
                    subDir = "bnc_persisted_crashes",
                ),
            )
        }

        // Both the remote switch and analytics must be on.
        fun isCrashReportingAllowed(
            remoteConfiguration: KBranchRemoteConfiguration,
            analytics: BranchAnalytics,
        ): Boolean =
            remoteConfiguration.isCrashReportingEnabled() && analytics.isEnabled()
    }

    fun writeCrashReport(
        time: Long,
        t: Thread,
        e: Throwable,
        processName: String,
    ) {
        // The layout is a header line of JSON, then the raw stack trace; PersistedCrash.read
        // depends on this split.
        PrintWriter(fileManager.openWriter(newCrashFileName())).use { writer ->

            writer.print("{\"timestamp\":$time,")
            // quote adds the quotes and escapes characters such as newlines, so odd names cannot
            // break the header across lines.
            writer.print("\"sdk_version\":${JSONObject.quote(SdkInfo.Version.current())},")
            writer.print(
                "\"process_name\":${
                    JSONObject.quote(processName)
                },",
            )
            // println ends the header, so the stack trace starts on the second line.
            writer.println("\"thread_name\":" + JSONObject.quote(t.name) + "}")
            e.printStackTrace(writer)
        }
    }

    /**
     * Only .txt files count, so config.json is never parsed as a crash or deleted with them.
     */
    private fun listCrashFiles(fileProvider: FileStore): List<File> =
        fileProvider.listFiles().filter { it.extension == "txt" }

    // Reports persisted crashes that pass the filter, or deletes them when reporting is disabled
    fun handlePendingCrashes(remoteConfiguration: KBranchRemoteConfiguration, callback: CrashConsumer) {
        try {
            // Only the remote switch decides here; the analytics check is not applied.
            if (remoteConfiguration.isCrashReportingEnabled()) {
                loadCrashes(callback, filterFor(remoteConfiguration))
            } else {
                deleteCrashFiles()
            }
        } catch (e: Exception) {
            // Catches failures outside the per-file handling, such as an invalid regex from
            // filterFor; in that case no files are read or deleted.
            BranchLog.logError("CrashHelper.handlePendingCrashes", "Error on handling pending crashes", e)
        }
    }

    fun saveIsCrashReportingEnabled(
        remoteConfiguration: KBranchRemoteConfiguration,
        analytics: BranchAnalytics,
        // set enabled regardless of its current state
        force: Boolean,
    ) {
        io.branch.search.scope.launch(Dispatchers.IO) {
            mutex.withLock {
                // For example, with force false, a cached true and a new true, nothing is written;
                // a new false makes getAndSet return true, so false is written.
                val newEnabled = isCrashReportingAllowed(remoteConfiguration, analytics)

                // if force is on, persist value regardless of current reportingEnabled state
                if (reportingEnabled.getAndSet(newEnabled) != newEnabled || force) {
                    persistIsCrashReportingEnabled(newEnabled)
                }
            }
        }
    }

    // The setting is stored as a json object in config.json
    private fun persistIsCrashReportingEnabled(enabled: Boolean) {
        try {
            val json = JSONObject()
            json.put("enabled", enabled)
            val configText = json.toString()
            // The file then reads {"enabled":true} or {"enabled":false}.
            fileManager.writeText("config.json", configText)
        } catch (e: IOException) {
            BranchLog.logException("CrashHelper.persistIsCrashReportingEnabled", e)
        }
    }

    fun loadIsCrashReportingEnabled(): Boolean {
        @Suppress("TooGenericExceptionCaught", "SwallowedException")
        try {
            // A missing file gives null and so false; unreadable or malformed content is logged
            // and also yields false.
            return fileManager.readFileIfExists("config.json", 32)?.let {
                JSONObject(it).getBoolean("enabled")
            } ?: false
        } catch (e: Exception) {
            BranchLog.logException("CrashHelper.loadIsCrashReportingEnabled", e)
        }
        return false
    }

    private fun loadCrashes(
        consumer: CrashConsumer,
        filter: CrashFilter,
    ) {
        listCrashFiles(fileManager).forEach { file ->
            try {
                // Throws on an empty file or a missing required header field.
                val crash = PersistedCrash.read(fileManager, file)

                if (filter.matches(crash)) {
                    consumer.accept(crash)
                }
                // Persisted crashes are 1-shot operation,
                // if crash already is sent we can proceed with deletion
                fileManager.deleteFile(file.name)
            } catch (e: Exception) {
                // Consumer exceptions land here too, and the file is still deleted.
                BranchLog.logException("CrashHelper.loadCrashes", e)

                // it crashed handling that crash, we need to delete it for not
                // be stuck on retry this feature again and again
                fileManager.deleteFile(file.name)
            }
        }
    }

    private fun deleteCrashFiles() {
        listCrashFiles(fileManager).forEach { file ->
            fileManager.deleteFile(file.name)
        }
    }

    // returns a cached version of the filter if it matches
    // or creates a new filter from parameters
    private var cachedFilter: RegexCrashFilter? = null

    private fun filterFor(configuration: KBranchRemoteConfiguration): CrashFilter {
        return if (configuration.hasRegexFilter()) {
            // The regex is taken from the configuration on every call, and filterForRegex decides
            // whether to recompile it.
            filterForRegex(configuration.regexFilter)
        } else {
            AcceptAllCrashFilter()
        }
    }

    private fun filterForRegex(regexFilter: String): CrashFilter {
        // The compiled pattern is reused when its source string is identical; otherwise it is
        // compiled again and the cache is replaced.
        return cachedFilter?.takeIf { it.pattern.pattern() == regexFilter } ?: RegexCrashFilter(
            regexFilter,
        ).also {
            cachedFilter = it
        }
    }

    data class PersistedCrash(
        val file: File,
        val timestamp: Long,
        val sdkVersion: String,
        val processName: String,
        val threadName: String,
        val stackTrace: String,
    ) {
        companion object {
            @Throws(IOException::class, JSONException::class)
            fun read(fileManager: FileStore, file: File): PersistedCrash =
                BufferedReader(fileManager.openReader(file)).use { reader ->

                    val headerJson = reader.readLine()
                        ?: throw IllegalStateException("Persisted crash file empty")
                    val json = JSONObject(headerJson)

                    val timestamp = json.getLong("timestamp")
                    val sdkVersion = json.getString("sdk_version")
                    // optString gives "" when the field is absent, so process_name is optional;
                    // the other getters throw JSONException.
                    val processName = json.optString("process_name")
                    val threadname = json.getString("thread_name")

                    // The remaining lines are joined with the platform separator, which drops the
                    // final line break.
                    PersistedCrash(
                        file,
                        timestamp,
                        sdkVersion,
                        processName,
                        threadname,
                        reader.readLines().joinToString(System.lineSeparator()),
                    )
                }
        }
    }

    /**
     * Being a fun interface lets callers pass a lambda.
     */
    fun interface CrashConsumer {
        fun accept(crash: PersistedCrash)
    }

    private interface CrashFilter {
        fun matches(crash: PersistedCrash): Boolean
    }

    private class AcceptAllCrashFilter : CrashFilter {
        override fun matches(crash: PersistedCrash): Boolean {
            return true
        }
    }

    private class RegexCrashFilter(regex: String) : CrashFilter {
        val pattern: Pattern = Pattern.compile(regex)
        /**
         * matches() needs the whole stack trace to match, and by default `.` stops at line breaks;
         * a multi-line trace needs something like "(?s).*Foo.*" rather than ".*Foo.*".
         */
        override fun matches(crash: PersistedCrash): Boolean {
            // ignore reported crashes that do not pass the filter's regex
            return pattern.matcher(crash.stackTrace).matches()
        }
    }
}
