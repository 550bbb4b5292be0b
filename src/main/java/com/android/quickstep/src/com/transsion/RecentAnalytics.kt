/*
 * Sends recents analytics events through EventTracker; init sets up AthenaAnalytics under the
 * "recent" tag and turns on extra logging when a debug system property is set. The int and string
 * helpers each send two events with the same name and timestamp. The first carries the caller's
 * parameter and the second carries the system version as os_v; the string helper skips the second
 * when the caller's parameter is already os_v.
 */
package com.android.quickstep.src.com.transsion

import android.app.Application
import android.os.Bundle
import android.util.Log
import analytics.EventTracker
import app.launcher.util.SystemPropertyUtils
import com.transsion.athena.config.ConfigKeys
import com.transsion.ga.AthenaAnalytics

object RecentAnalytics {

    /**
     * Read once when the object is first used, so changing the property later has no effect in a
     * running process.
     */
    private val debugEnabled = SystemPropertyUtils.getBoolean("debug.athena.analytics.common", false)

    /** The system version sent as os_v: ro.tranos.version, else ro.os_product.version. */
    private val productVersion: String by lazy {
        // Falls back to the second property when the first is null or empty; if that one is null
        // too, os_v is sent empty.
        SystemPropertyUtils.get("ro.tranos.version").takeUnless { it.isNullOrEmpty() }
            ?: SystemPropertyUtils.get("ro.os_product.version") ?: ""
    }

    @JvmStatic
    fun logEvent(timestamp: Long, eventName: String, arguments: Bundle?) {
        val tracker = EventTracker(eventName, timestamp)
        tracker.addParams(arguments,null)
        tracker.send()

    }

    @JvmStatic
    fun logIntEvent(timestamp: Long, eventName: String, paramName: String, paramValue: Int) {
        // Example: logIntEvent(t, "x", "count", 3) sends event x with count=3, then a second event
        // x holding only os_v=productVersion.
        val bundle = Bundle()
        bundle.putInt(paramName, paramValue)
        logEvent(timestamp, eventName, bundle)

        val systemVersionBundle = Bundle()
        systemVersionBundle.putString("os_v", productVersion)
        logEvent(timestamp, eventName, systemVersionBundle)
    }

    @JvmStatic
    fun logStringEvent(timestamp: Long, eventName: String, paramName: String, paramValue: String) {
        val bundle = Bundle()
        bundle.putString(paramName, paramValue)
        logEvent(timestamp, eventName, bundle)

        // 如果参数名不是"os_v"，则额外记录系统版本
        if ("os_v" != paramName) {
            val bundleSystemVersion = Bundle()
            bundleSystemVersion.putString("os_v", productVersion)
            logEvent(timestamp, eventName, bundleSystemVersion)
        }
    }

    fun init(application: Application) {
        Log.d("RecentAnalytics","init")

        AthenaAnalytics.init(application, "recent", 1008, true, false)
        // The debug switches are applied only after the base init call above.
        if(debugEnabled){
            ConfigKeys.setLogEnabled(true)
            AthenaAnalytics.setDebugMode(true)
        }
    }
}
