/*
 * Extends the preference-backed lock store so that locking is mirrored into the system
 * clean-protect list through ActivityManagerProxy, and chooses how recent tasks are killed. Adding
 * or removing a lock updates the local set and its preferences first, then the service.
 * clearLocked does not simply empty the set; it resyncs the local locked set from the service's
 * list. killApps removes tasks one by one when the one-key-clean flag is set, and otherwise hands
 * the iterator to the proxy's bulk clean.
 */
package com.android.quickstep.src.com.transsion.reflect

import android.content.SharedPreferences

import com.android.quickstep.src.com.transsion.FeatureFlags
import com.android.systemui.shared.recents.model.Task
import com.android.systemui.shared.system.ActivityManagerWrapper

import app.util.CommonUtils

class TaskLockController(lockedSp: SharedPreferences, blurSp: SharedPreferences) : TaskLockStore(lockedSp, blurSp) {
    override fun addBlurred(taskKey: String) {
        super.addBlurred(taskKey)
    }

    override fun addLocked(taskKey: String) {
        super.addLocked(taskKey)
        ActivityManagerProxy.instance.setProtected(taskKey, true)
    }

    override fun removeLocked(taskKey: String) {
        super.removeLocked(taskKey)
        ActivityManagerProxy.instance.setProtected(taskKey, false)
    }

    /**
     * A null list leaves everything unchanged, and an empty list clears the preferences and the
     * set. Any other list replaces the set with a copy of the service's keys. Both branches use
     * commit, which writes synchronously, unlike the store's apply.
     */
    override fun clearLocked() {
        val keys = ActivityManagerProxy.instance.protectedTaskKeys
        keys?.let {
            if (it.isEmpty()) {
                this.lockedPrefs.edit().clear().commit()
                lockedTasks.clear()
            } else {
                // Reassigns the companion-held set, so every store instance sees the service's
                // keys.
                lockedTasks = HashSet(it)
                this.lockedPrefs.edit().putStringSet("locked", lockedTasks).commit()
            }
        }
    }

    override fun removeBlurred(taskKey: String) {
        super.removeBlurred(taskKey)
    }

    override fun killApps(apps: Iterator<Task>) {
        val isOneKeyCleanSupported = FeatureFlags.oneKeyCleanSupported
        CommonUtils.logDebugBoolBuilder(StringBuilder().append("#stopApps + OS_ONE_KEY_CLEAN："), isOneKeyCleanSupported, "AppCleanCompat")
        if (isOneKeyCleanSupported) {
            while (apps.hasNext()) {
                val task = apps.next()
                // Skips null tasks and tasks without a key instead of failing on them.
                if (task != null && task.key != null) {
                    ActivityManagerWrapper.getInstance().removeTask(task.key.id)
                }
            }
        } else {
            // The proxy iterates the tasks itself only if its doClean call throws.
            ActivityManagerProxy.instance.forceStopApps(apps)
        }
    }
}
