package io.branch.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.UserManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext

// Provides a guard for components to run code only after the user has unlocked the device
// after first boot. This will essentially delay the execution of the passed callback if
// the user has not yet unlocked. If the user is already unlocked when this class is instantiated
// then the callback runs immediately.
internal class DirectBootGuard(context: Context, private val scope: CoroutineScope) {
    /**
     * Completed at most once; every await after completion returns at once.
     */
    private val unlockedSignal = CompletableDeferred<Boolean>()

    init {
        val userMgr = context.getSystemService(UserManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    // Unregistering on first delivery keeps the receiver from firing again.
                    context.unregisterReceiver(this)
                    unlockedSignal.complete(true)
                }
            }
            context.registerReceiver(receiver, IntentFilter(Intent.ACTION_USER_UNLOCKED))

            // Check again in case the user unlocked before the receiver was registered
            if (userMgr!!.isUserUnlocked) {
                context.unregisterReceiver(receiver)
                unlockedSignal.complete(true)
            }
        } else {
            // Direct Boot starts with API 24, so earlier versions have no locked state to wait
            // for.
            unlockedSignal.complete(true)
        }
    }

    // Launches a coroutine that will execute the block on the provided coroutine context
    // when the user has unlocked, or right away if the user is already unlocked.
    fun launchWhenUnlocked(context: CoroutineContext, block: suspend () -> Unit) {
        // Suspends rather than blocks, so the caller returns before the device is unlocked.
        scope.launch(context) {
            unlockedSignal.await()
            block()
        }
    }

    /**
     * Blocks the calling thread until unlock; on the main thread before unlock this stalls the UI.
     */
    fun execWhenUnlocked(block: () -> Unit) = runBlocking {
        unlockedSignal.await()
        block()
    }
}
