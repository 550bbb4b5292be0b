/*
 * Reaches the system IActivityManager binder through reflection to run a bulk clean and to read
 * and change a clean-protect list keyed by task strings. One shared instance, held in the
 * companion object, resolves the IActivityManager class and the binder in its init block. Each
 * public member then looks up its method by name on that class and invokes it on the binder. Every
 * call catches any exception, logs it under the PpdAPI tag and falls back to per-task removal,
 * null or false.
 */
package com.android.quickstep.src.com.transsion.reflect

import android.app.ActivityManager
import android.content.Context

import com.android.systemui.shared.recents.model.Task
import com.android.systemui.shared.system.ActivityManagerWrapper
import com.transsion.core.CoreUtil

import app.util.CommonUtils

class ActivityManagerProxy {
    /**
     * Holds the binder returned by getService; it is assigned only when that reflective call
     * succeeds.
     */
    lateinit var ams: Any
    private val context: Context
    private val serviceClass: Class<*>

    fun forceStopApps(apps: Iterator<Task>) {
        try {
            // Calls the service's doClean with the arguments 3 and a null list; the apps iterator
            // is consumed only when this invocation throws.
            serviceClass.getMethod("doClean", Int::class.java, MutableList::class.java).invoke(ams, 3, null)
        } catch (e: Exception) {
            CommonUtils.logDebugException("doForceStopAllProcess:  ", e, "PpdAPI")
            // Fall back to removing each task when the system clean call is unavailable
            while (apps.hasNext()) {
                val task = apps.next()
                ActivityManagerWrapper.getInstance().removeTask(task.key.id)
            }
        }
    }

    /**
     * Returns null rather than an empty list on failure, so callers such as clearLocked can tell a
     * failed call from an empty protect list.
     */
    val protectedTaskKeys: List<String>?
        get() = try {
            serviceClass.getMethod("getCleanProtectList").invoke(ams) as List<String>
        } catch (e: Exception) {
            CommonUtils.logDebugException("getCleanProtectList: ", e, "PpdAPI")
            null
        }

    fun setProtected(taskKey: String, protect: Boolean): Boolean {
        try {
            // javaPrimitiveType selects the primitive boolean, so the lookup matches a
            // setCleanProtect(String, boolean) signature; any exception in lookup or invocation
            // leads to false.
            return serviceClass.getMethod("setCleanProtect", String::class.java, Boolean::class.javaPrimitiveType)
                .invoke(ams, taskKey, protect) as Boolean
        } catch (e: Exception) {
            CommonUtils.logDebugException("setCleanProtect: ", e, "PpdAPI")
        }
        return false
    }

    companion object {
        /**
         * Exposes instance as a static getter to Java callers; the proxy is built once, when the
         * companion is initialized.
         */
        @JvmStatic
        val instance = ActivityManagerProxy()
    }

    init {
        context = CoreUtil.getContext()
        // Resolved outside the try, so a missing class is thrown from the constructor instead of
        // being logged.
        serviceClass = Class.forName("android.app.IActivityManager")
        try {
            // Obtain the IActivityManager binder through the hidden static ActivityManager.getService()
            val manager = context.getSystemService("activity") as ActivityManager
            val getServiceMethod = ActivityManager::class.java.getMethod("getService")
            ams = getServiceMethod.invoke(manager)
        } catch (e: Exception) {
            CommonUtils.logDebugException(":  ", e, "PpdAPI")
        }
    }
}
