/*
 * Mirrors launcher package and shortcut events from LauncherApps into SQLiteManager. Package add,
 * remove and change events go straight to the manager. Shortcut changes go through one
 * MethodDebouncer per package-and-user pair, with a 15 second delay, before refreshShortcuts runs.
 * Callbacks and debounced work both run on sqlManager.handler. unregister detaches the callback,
 * cancels pending refreshes and clears the map, so a later event would create fresh debouncers.
 */
package io.branch.search

import android.content.Context
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.UserHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher

internal class LauncherAppListener(
    context: Context,
    private val sqlManager: SQLiteManager
) {

    /**
     * The !! throws NullPointerException if the system returns no LauncherApps service.
     */
    private val launcherApps = context.getSystemService(LauncherApps::class.java)!!
    /**
     * Keyed by package name and user, so the same package under another user gets its own
     * debouncer; reads and writes are guarded by the lock on this.
     */
    private val listeners = mutableMapOf<Pair<String, UserHandle>, MethodDebouncer>()

    private val callback = object : LauncherApps.Callback() {
        override fun onPackageRemoved(packageName: String, user: UserHandle) {
            debug_log("onPackageRemoved, packageName = $packageName, user = $user")
            sqlManager.markPackageRemoved(packageName, user)
        }

        override fun onPackageAdded(packageName: String, user: UserHandle) {
            debug_log("onPackageAdded, packageName = $packageName, user = $user")
            sqlManager.onPackageAdded(packageName, user)
        }

        override fun onPackageChanged(packageName: String, user: UserHandle) {
            debug_log("onPackageChanged, packageName = $packageName, user = $user")
            sqlManager.onPackageChanged(packageName, user)
        }

        // Availability events are ignored and cause no database update.
        override fun onPackagesAvailable(
            packageNames: Array<out String>,
            user: UserHandle,
            replacing: Boolean
        ) {
        }

        override fun onPackagesUnavailable(
            packageNames: Array<out String>,
            user: UserHandle,
            replacing: Boolean
        ) {
        }

        /**
         * Events for the same package and user are debounced before the shortcuts are refreshed
         * in the [sqlManager].
         */
        override fun onShortcutsChanged(
            packageName: String,
            shortcuts: MutableList<ShortcutInfo>,
            user: UserHandle
        ) {
            debug_log(
                "onShortcutsChanged, " +
                    "packageName = $packageName, " +
                    "user = $user, " +
                    "shortcuts = ${shortcuts.size}"
            )

            val key = packageName to user
            val listener = getOrCreateListener(key)
            // Exceptions from the refresh are caught and logged here, so a failing refresh for one
            // package does not escape the debounced task.
            listener.add {
                try {
                    debug_log("Processing onShortcutsChanged for $key after debounce")
                    sqlManager.refreshShortcuts(packageName, user)
                } catch (e: Exception) {
                    BranchLog.logError(
                        "LauncherAppListener.onShortcutsChanged",
                        "for packageName $packageName and user $user ",
                        e
                    )
                }
            }
        }
    }

    /** Synchronize all the access to [listeners] */
    private fun getOrCreateListener(
        key: Pair<String, UserHandle>
    ): MethodDebouncer = synchronized(this) {
        // The handler dispatcher runs debounced work on the same thread that register passes for
        // callback delivery.
        listeners.getOrPut(key) {
            val handler = sqlManager.handler
            val scope = CoroutineScope(handler.asCoroutineDispatcher())
            // Debounce delay
            MethodDebouncer(scope) { 15_000L }
        }
    }

    fun register() = synchronized(this) {
        launcherApps.registerCallback(callback, sqlManager.handler)
    }

    fun unregister() = synchronized(this) {
        launcherApps.unregisterCallback(callback)
        listeners.values.forEach { it.cancel() }
        listeners.clear()
    }

    private fun debug_log(message: String) {
        BranchLogger.instance.discard("LauncherAppListener: $message")
    }
}
