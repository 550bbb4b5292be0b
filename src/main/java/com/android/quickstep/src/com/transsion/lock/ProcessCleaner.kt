/*
 * Looks up the IActivityManager service object once, at construction, through
 * ActivityManager.getService, and keeps it for later reflective calls. A single instance is held
 * in the companion. Each method looks up its target method by name on every call and logs any
 * exception under "PpdAPI". On failure each returns a fallback: false, null, or one-by-one task
 * removal.
 */
package com.android.quickstep.src.com.transsion.lock

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import com.android.systemui.shared.recents.model.Task
import com.android.systemui.shared.system.ActivityManagerWrapper
import com.transsion.core.CoreUtil

// Calls the clean and clean-protect methods of IActivityManager through reflection.
class ProcessCleaner {
    private val tag = "PpdAPI"
    private val context: Context = CoreUtil.getContext()
    /**
     * If init fails, this stays uninitialized. Later calls then throw inside their try blocks and
     * take the fallback path.
     */
    lateinit var activityManager: Any
    /**
     * Class.forName runs outside the init try, so a missing class makes construction of the
     * instance throw.
     */
    private val activityManagerClass: Class<*> =
        Class.forName("android.app.IActivityManager")

    init {
        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val activity = ActivityManager::class.java
            activityManager =
                activity.getMethod("getService").invoke(manager)
        } catch (e: Exception) {
            Log.d(tag, ":  $e")
        }
    }

    fun killApps(apps: Iterator<Task>) {
        try {
            val doCleanMethod = activityManagerClass.getMethod("doClean",Int::class.javaPrimitiveType,
                MutableList::class.java)
            // The apps iterator is not read when this call succeeds; tasks are removed
            // individually only when the call throws.
            doCleanMethod.invoke(activityManager, 3, null)
        } catch (e: Exception) {
            Log.d(tag, "doForceStopAllProcess:  $e")
            // Fall back to removing the tasks one by one
            while (apps.hasNext()) {
                val task = apps.next()
                ActivityManagerWrapper.getInstance().removeTask(task.key.id)
            }
        }
    }

    fun getCleanProtectList(): List<String>? {
        try {
            val doCleanMethod = activityManagerClass.getMethod("getCleanProtectList")
            // The cast is unchecked. A non-List result throws ClassCastException, which is caught
            // and leads to the null return.
            return doCleanMethod.invoke(activityManager) as List<String>
        } catch (e: Exception) {
            Log.d(tag, "getCleanProtectList: $e")
        }

        return null
    }

    fun setCleanProtect(taskKey: String, protect: Boolean): Boolean {
        try {
            val doCleanMethod = activityManagerClass.getMethod(
                "setCleanProtect",
                String::class.java,
                java.lang.Boolean.TYPE
            )
            // Returns the Boolean the system call gives back, or false on any exception.
            return doCleanMethod.invoke(activityManager, taskKey, protect) as Boolean
        } catch (e: Exception) {
            Log.d(tag, "setCleanProtect: $e")
        }

        return false
    }

    companion object {
        /**
         * The instance is created on first access to ProcessCleaner.instance, which runs the
         * service lookup in init.
         */
        val instance = ProcessCleaner()
    }
}
