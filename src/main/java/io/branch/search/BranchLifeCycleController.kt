/*
 * Tracks whether the SDK is enabled and applies each change to a service proxy, a lifecycle
 * notifier and a content provider delegate. setSdkEnabled records the flag under the lock at once,
 * then defers the real work to the main dispatcher through the direct boot guard. Enabling creates
 * the proxy if it is absent, starts the notifier and sends an activate event. Disabling sends
 * deactivate, stops the notifier, then unbinds and drops the proxy.
 */
package io.branch.search

import android.content.Context
import io.branch.search.internal.multiprocess.LifecycleNotifier
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers

internal class BranchLifeCycleController(context: Context, delegate: ContentProviderDelegate, guard: DirectBootGuard, private val lifecycleNotifier: LifecycleNotifier) {
    @Volatile
    private var enabled = false
    private val lock = ReentrantLock()
    private val guard: DirectBootGuard
    private var controller: BncServiceProxy?
    private val delegate: ContentProviderDelegate
    private val context: Context
    private fun createController(): BncServiceProxy {
        return BncServiceProxy(ServiceConnector(SearchServiceBinder(context)))
    }

    val isEnabled: Boolean
        get() = enabled

    fun setSdkEnabled(enabled: Boolean) {
        lock.withLock {
            // Repeating the current value returns early, so no duplicate activate or deactivate
            // work is queued.
            if (enabled == this.enabled) return

            this.enabled = enabled
        }

        // The state change itself is applied on the main dispatcher once the guard allows it
        guard.launchWhenUnlocked(Dispatchers.Main, block = {
            lock.withLock {
                // This tests the captured parameter, not the field, so each deferred block applies
                // the value of the call that queued it.
                if (enabled) {
                    if (controller == null) {
                        controller = createController()
                    }
                    lifecycleNotifier.start()
                    delegate.sendActivateSdk()
                } else {
                    // The deactivate event is sent before the notifier stops and the proxy unbinds.
                    delegate.sendDeactivateSdk()
                    lifecycleNotifier.stop()
                    controller?.unbind()
                    controller = null
                }
            }
        })
    }

    /**
     * The fields must be assigned before setSdkEnabled runs, because it uses guard and delegate;
     * the flag starts false, so this first call always proceeds.
     */
    init {
        this.context = context
        this.delegate = delegate
        this.guard = guard
        controller = createController()
        setSdkEnabled(true)
    }
}
