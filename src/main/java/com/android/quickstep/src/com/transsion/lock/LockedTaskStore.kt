/*
 * Declares storage for locked recent-task keys. isLocked only checks getLockedKeys, and
 * getPackageName takes the package from the task's base-intent component, giving null when there
 * is no component. The factory always builds a PrefLockStore over the given preferences.
 */
package com.android.quickstep.src.com.transsion.lock

import android.content.SharedPreferences
import com.android.systemui.shared.recents.model.Task

interface LockedTaskStore {
    fun isLocked(taskKey: String): Boolean {
        return getLockedKeys().contains(taskKey)
    }
    fun lock(taskKey: String)
    fun unlock(taskKey: String)
    fun clearAll()
    fun getLockedKeys(): Set<String>
    fun getPackageName(task: Task): String? {
        val intent = task.key.baseIntent
        val component = intent.component
        return component?.packageName
    }
    fun killTasks(items: Iterator<Task>)

    companion object LockStoreFactory {
        fun create(sp: SharedPreferences): LockedTaskStore {
            return PrefLockStore(sp)
        }
    }
}
