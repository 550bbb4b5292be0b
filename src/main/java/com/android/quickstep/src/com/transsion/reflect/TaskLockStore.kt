/*
 * Keeps locked and blurred task keys in two in-memory sets and writes each change back to its
 * SharedPreferences under the keys locked and blur. The sets live in the companion object, so
 * every instance shares them, and each construction reloads both from preferences. Every add or
 * remove changes the set and then stores the whole set with apply, which writes asynchronously.
 */
package com.android.quickstep.src.com.transsion.reflect

import android.content.SharedPreferences

import com.android.systemui.shared.recents.model.Task

abstract class TaskLockStore(lockedSp: SharedPreferences, blurSp: SharedPreferences) : TaskLockRepository{
    private val blurPrefs: SharedPreferences
    val lockedPrefs: SharedPreferences

    companion object {
        var lockedTasks: HashSet<String> = HashSet()
        var blurredTasks: HashSet<String> = HashSet()
    }

    init {
        this.lockedPrefs = lockedSp
        this.blurPrefs = blurSp
        // Stored sets are copied into new HashSets because the set returned by getStringSet must
        // not be modified; a null result becomes an empty set.
        lockedTasks =
            lockedPrefs.getStringSet("locked", HashSet<String>(0))?.let { HashSet(it) } ?: HashSet()
        blurredTasks = blurPrefs.getStringSet("blur", HashSet<String>(0))?.let { HashSet(it) } ?: HashSet()
    }

    override fun addBlurred(taskKey: String) {
        blurredTasks.add(taskKey)
        blurPrefs.edit().putStringSet("blur", blurredTasks).apply()
    }

    override fun addLocked(taskKey: String) {
        lockedTasks.add(taskKey)
        lockedPrefs.edit().putStringSet("locked", lockedTasks).apply()
    }

    override fun isBlurred(taskKey: String): Boolean {
        return blurredTasks.contains(taskKey)
    }

    override fun getPackageName(task: Task): String? {
        // Returns null when the task's base intent has no component.
        return task.key.baseIntent.component?.packageName
    }

    override fun removeLocked(taskKey: String) {
        lockedTasks.remove(taskKey)
        lockedPrefs.edit().putStringSet("locked", lockedTasks).apply()
    }

    override fun isLocked(taskKey: String): Boolean {
        return lockedTasks.contains(taskKey)
    }

    override fun removeBlurred(taskKey: String) {
        blurredTasks.remove(taskKey)
        blurPrefs.edit().putStringSet("blur", blurredTasks).apply()
    }
}
