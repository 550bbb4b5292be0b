package io.branch.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager

/**
 * Helper class to monitor if a device is idle.
 */
class DeviceIdleMonitor(private val context: Context) : Launchable {
    private val receiver = IdleReceiver()

    override fun start(
        listener: IdleStateListener,
        notifyCurrent: Boolean
    ) {
        receiver.register(context, listener)
        // An idle device is reported as idle mode, an active one as non-idle mode.
        if (notifyCurrent) {
            // isIdle is true when the device is idle.
            if (isIdle(context)) {
                listener.onIdleMode()
            } else {
                listener.onNonIdleMode()
            }
        }
    }

    override fun isIdle(context: Context): Boolean {
        return checkDeviceIdle(context)
    }

    class IdleReceiver : BroadcastReceiver() {
        private var listener: IdleStateListener? = null

        fun unregister(context: Context) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is ignored here.
                context.unregisterReceiver(this)
            } catch (e: IllegalArgumentException) {
                // do nothing
            }
        }

        fun register(
            context: Context,
            idleStateListener: IdleStateListener
        ) {
            // The listener is replaced and the receiver is unregistered first, so calling start
            // again does not register it twice.
            listener = idleStateListener
            unregister(context)

            val intentFilter =
                IntentFilter(
                    PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED
                )

            context.registerReceiver(this, intentFilter)
        }

        override fun onReceive(
            context: Context,
            intent: Intent?
        ) {
            // The intent is not read; the state is checked again from PowerManager on each
            // broadcast.
            if (checkDeviceIdle(context)) {
                listener?.onIdleMode()
            } else {
                listener?.onNonIdleMode()
            }
        }
    }

    companion object {
        /**
         * The device counts as idle when it is in idle mode or not interactive.
         */
        fun checkDeviceIdle(context: Context): Boolean {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // A screen that is off counts as idle even outside idle mode.
            return powerManager.isDeviceIdleMode || !powerManager.isInteractive
        }
    }
}
