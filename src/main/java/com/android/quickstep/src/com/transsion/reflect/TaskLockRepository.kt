/*
 * Declares lock and blur operations on task key strings, a package-name lookup for a task, and
 * killing a sequence of tasks; TaskLockStore and TaskLockController implement them.
 */
package com.android.quickstep.src.com.transsion.reflect

import com.android.systemui.shared.recents.model.Task

interface TaskLockRepository {
    fun addBlurred(taskKey: String)
    fun addLocked(taskKey: String)
    fun clearLocked()
    fun getPackageName(task: Task): String?
    fun isBlurred(taskKey: String): Boolean
    fun isLocked(taskKey: String): Boolean
    fun killApps(apps: Iterator<Task>)
    fun removeBlurred(taskKey: String)
    fun removeLocked(taskKey: String)

    companion object
}
