/*
 * Builds the analytics diagnostics payload in place. addDiagnostics fills device and config info,
 * turns pending crashes into failure entries, then appends diagnostics from the database, shared
 * preferences, image loader, suggestion versions and connectivity monitor. All of this runs on an
 * IO coroutine, and the same JSONObject is then handed to the callback on the main dispatcher.
 * addFailure is the shared way to record a problem: it appends an entry to the payload's
 * "failures" array.
 */
package io.branch.search

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class AnalyticsPayloadUtil {
    companion object {
        @JvmStatic
        fun addDeviceInfo(branchSearch: SdkInstance, payload: JSONObject) {
            val deviceInfo = JSONObject()
            val configInfo = JSONObject()

            branchSearch.moduleRegistry.addModuleInfo(deviceInfo)
            branchSearch.config.fillConfigInfo(
                configInfo,
                AppEnvironment(branchSearch.context),
                branchSearch.remoteConfiguration
            )

            payload.put("config_info", configInfo)
            payload.put("device_info", deviceInfo)
        }

        @JvmStatic
        fun addDiagnostics(
            payload: JSONObject,
            payloadCallback: BranchAnalytics.PayloadCallback?,
            branchSearch: SdkInstance,
            dateProvider: DateWindow,
            crashHelper: CrashHelper
        ) {
            // The work is launched, so addDiagnostics returns at once; callers get the filled
            // payload only through payloadCallback.
            scope.launch(Dispatchers.IO) {
                try {
                    addDeviceInfo(branchSearch, payload)

                    // A crash passed to this lambda becomes a failure entry. Its source is
                    // "BranchCrashReport", its message is the stack trace, and its extras carry
                    // its metadata as strings.
                    crashHelper.handlePendingCrashes(branchSearch.remoteConfiguration) {
                        val extras = hashMapOf(
                            "timestamp" to it.timestamp.toString(),
                            "sdk_version" to it.sdkVersion,
                            "process_name" to it.processName,
                            "thread_name" to it.threadName
                        )
                        addFailure(payload, "BranchCrashReport", it.stackTrace, extras)
                    }
                } catch (e: JSONException) {
                    addFailure(payload,
                        "KAnalyticsUtil.addDiagnostics",
                        "failed to add device info/branch configuration to analytics payload.")
                }

                DatabaseColor.addDatabaseDiagnostics(payload, false)
                BranchSharedPrefs.addSharedPrefsDiagnostics(branchSearch, payload)
                ImageLoader.getDefault().addDiagnostics(payload)
                branchSearch.localInterface.suggestionManager.putDatabaseVersions(payload)
                branchSearch.connectivityMonitor.addDiagnostics(payload, dateProvider)

                scope.launch(Dispatchers.Main) {
                    payloadCallback?.onPayload(payload)
                }
            }
        }

        @JvmStatic
        fun addFailure(
            payload: JSONObject,
            source: String,
            message: String,
            extras: Map<String, String> = emptyMap()
        ) {
            try {
                val failure = JSONObject()
                failure.put("source", source)
                failure.put("message", message)
                failure.put("timestamp", System.currentTimeMillis())
                // With the default empty map no "extras" key is written.
                if (extras.isNotEmpty()) {
                    failure.put("extras", JSONObject(extras))
                }
                // An existing array is reused, so repeated calls add entries in call order; the
                // put below stores a newly created array. If any put throws JSONException, the
                // entry is dropped silently.
                val failuresArray = payload.optJSONArray("failures") ?: JSONArray()
                failuresArray.put(failure)
                payload.put("failures", failuresArray)
            } catch (e: JSONException) {
            }
        }
    }
}
