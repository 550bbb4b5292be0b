package io.branch.search

import android.content.Context
import android.content.SharedPreferences

/**
 * Holds the async update lock flag, stored in shared preferences.
 */
internal class AsyncUpdateLock private constructor(context: Context) {
    /**
     * There is one instance per process, and isLocked reads false while the key is unset.
     */
    companion object {
        private var instance: AsyncUpdateLock? = null

        @JvmStatic
        @Synchronized
        fun get(context: Context): AsyncUpdateLock {
            // Only the first caller's context is used. Later contexts are ignored.
            if (instance == null) {
                instance = AsyncUpdateLock(context)
            }
            return instance!!
        }
    }

    /**
     * Shared preferences instance
     */
    private val prefs: SharedPreferences =
        BranchSharedPrefs.getPrefs(
            context,
            BranchSharedPrefs.SharedPrefsName.async_update_lock
        )

    /**
     * Key to store the status of the update to the sharedPrefs
     */
    private val lockKey = "KEY_ASYNC_UPDATE_LOCK"

    /**
     * Query the lock's status
     */
    @Synchronized
    fun isLocked() = prefs.getBoolean(lockKey, false)
}
