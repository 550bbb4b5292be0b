/*
 * Keeps the locked task keys in memory, loaded once from the "locked" string set in
 * SharedPreferences. The whole set is written back after every lock or unlock. Subclasses reach
 * the live set through mutableKeys and can swap it with setLockedKeys.
 */
package com.android.quickstep.src.com.transsion.lock

import android.content.SharedPreferences
import java.util.HashSet

abstract class BaseLockStore(sp: SharedPreferences) : LockedTaskStore {
    val prefs: SharedPreferences = sp
    /**
     * The stored set is copied into a new HashSet, and a missing entry starts as an empty set.
     */
    private var lockedKeys: HashSet<String> = HashSet(sp.getStringSet("locked", HashSet(0))!!)

    override fun lock(taskKey: String) {
        mutableKeys.add(taskKey)
        // apply() saves in the background, so the in-memory set is updated before the write
        // finishes.
        prefs.edit().putStringSet("locked", mutableKeys).apply()
    }

    override fun getLockedKeys(): Set<String> {
        return lockedKeys
    }

    override fun unlock(taskKey: String) {
        mutableKeys.remove(taskKey)
        prefs.edit().putStringSet("locked", mutableKeys).apply()
    }

    protected val mutableKeys: HashSet<String>
        protected get() = lockedKeys

    protected fun setLockedKeys(keys: HashSet<String>) {
        lockedKeys = keys
    }
}
