/*
 * Extends the preference-backed lock set so that every lock and unlock also sets the key's
 * clean-protect flag through ProcessCleaner. clearAll rebuilds the local set from the system
 * clean-protect list. killTasks, depending on FeatureFlags.ONE_KEY_CLEAN_SUPPORT, either removes
 * each task through ActivityManagerWrapper or hands the whole iterator to ProcessCleaner.killApps.
 */
package com.android.quickstep.src.com.transsion.lock

import android.content.SharedPreferences
import com.android.quickstep.src.com.transsion.FeatureFlags
import com.android.systemui.shared.recents.model.Task
import com.android.systemui.shared.system.ActivityManagerWrapper
import com.transsion.launcher.LauncherLog
import java.util.HashSet

internal class PrefLockStore(sp: SharedPreferences) : BaseLockStore(sp) {

    override fun lock(taskKey: String) {
        super.lock(taskKey)
        // The local set and preferences change first, and the Boolean from setCleanProtect is
        // ignored, so the key stays locked locally even if the reflective call fails.
        ProcessCleaner.instance.setCleanProtect(taskKey, true)
    }

    override fun unlock(taskKey: String) {
        super.unlock(taskKey)
        ProcessCleaner.instance.setCleanProtect(taskKey, false)
    }

    // Syncs the locked keys with the system clean-protect list; an empty list clears them.
    override fun clearAll() {
        val lockList = ProcessCleaner.instance.getCleanProtectList()

        // A null list means the reflective call failed; the local keys and preferences are then
        // left as they were.
        if (lockList != null) {
            if (lockList.isEmpty()) {
                // clear() removes every entry in this preferences file, not only "locked".
                prefs.edit().clear().apply()
                mutableKeys.clear()
            } else {
                // The new set becomes mutableKeys, so the next line writes exactly the system
                // list.
                setLockedKeys(HashSet(lockList))
                prefs.edit().putStringSet("locked", mutableKeys).apply()
            }
        }
    }

    override fun killTasks(apps: Iterator<Task>) {
        val oneKeyCleanSupport = FeatureFlags.ONE_KEY_CLEAN_SUPPORT
        LauncherLog.d("stopApps + OS_ONE_KEY_CLEAN\uff1a$oneKeyCleanSupport")
        // The iterator is consumed by only one of the two paths.
        if (oneKeyCleanSupport) {
            while (apps.hasNext()) {
                val task = apps.next()
                ActivityManagerWrapper.getInstance().removeTask(task.key.id)
            }
        } else {
            ProcessCleaner.instance.killApps(apps)
        }
    }
}
