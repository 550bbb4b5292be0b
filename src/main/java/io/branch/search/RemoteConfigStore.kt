/*
 * Keeps the last remote configuration as JSON in SharedPreferences under one key. Every config
 * returned by parseConfig or useDefaultConfig is written back through saveOverrides, so
 * getDefaultConfig later rebuilds it from the stored JSON. When nothing is stored, the "{}"
 * fallback is parsed. If parsing throws, the error is logged and DEFAULT is stored and returned.
 */
package io.branch.search

import android.content.Context
import android.content.SharedPreferences
import io.branch.search.internal.KBranchRemoteConfiguration

internal class RemoteConfigStore(
    private val remoteConfigPref: SharedPreferences
) : RemoteConfigProvider {

    constructor(context: Context) :
        this(BranchSharedPrefs.getPrefs(context, BranchSharedPrefs.SharedPrefsName.remote_config))

    override fun getDefaultConfig(): KBranchRemoteConfiguration {
            val json = remoteConfigPref.getString(KEY_HISTORICAL_OVERRIDES, "{}") ?: "{}"
            return parseConfigOrNull(json) ?: useDefaultConfig()
    }

    internal fun saveOverrides(overrides: KBranchRemoteConfiguration) {
        // apply commits to memory at once and writes to disk asynchronously, so a failed disk
        // write is not reported to the caller.
        remoteConfigPref.edit()
            .putString(KEY_HISTORICAL_OVERRIDES, overrides.toJson(false))
            .apply()
    }

    @Throws(Exception::class)
    override fun parseConfig(remoteConfigJson: String): KBranchRemoteConfiguration {
        // fromJson throws on invalid input before saveOverrides runs, so a bad payload leaves the
        // stored config unchanged and the exception reaches the caller.
        return KBranchRemoteConfiguration.fromJson(remoteConfigJson).also {
            saveOverrides(it)
        }
    }

    internal fun useDefaultConfig(): KBranchRemoteConfiguration {
        return KBranchRemoteConfiguration.DEFAULT.also {
            saveOverrides(it)
        }
    }

    private fun parseConfigOrNull(json: String): KBranchRemoteConfiguration? {
        return try {
            KBranchRemoteConfiguration.fromJson(json)
        } catch (e: Exception) {
            BranchLog.logError(RemoteConfigTag.TAG, "Invalid remote configuration: $json", e)
            null
        }
    }

    companion object {
        // Constants for SharedPrefs keys
        private const val KEY_HISTORICAL_OVERRIDES = "key_historical_overrides"
    }
}
