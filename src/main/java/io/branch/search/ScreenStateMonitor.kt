package io.branch.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager

internal class ScreenStateMonitor(
    private val context: Context
) : Starter {

    companion object {

        /** Returns true if the screen is on (interactive), otherwise false. */
        internal fun isInteractive(context: Context): Boolean {
            return (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
        }
    }

    private val receiver = ScreenStateReceiver()

    override fun start(
        listener: ScreenStateListener,
        notifyNow: Boolean,
        deliverScreenOn: Boolean
    ) {

        /** Start the receiver (unregisters first if previously registered) */
        receiver.register(context, listener, deliverScreenOn)
        // The state is reported now because the receiver only sees later screen on or off
        // broadcasts.
        if (notifyNow) {
            if (isAvailable(context)) {
                listener.onScreenOn()
            } else {
                listener.onScreenOff()
            }
        }
    }

    override fun isAvailable(context: Context): Boolean {
        return isInteractive(context)
    }

    internal class ScreenStateReceiver
        : BroadcastReceiver()
    {

        private var listener: ScreenStateListener? = null

        /** Dispatches listener calls with a 10 second delay window */
        private val dispatcher: MethodDebouncer = MethodDebouncer(
            timeout = { 10000L })

        private var deliverScreenOn: Boolean = true

        /*** Unregisters this instance. ***/
        fun unregister(context: Context) {
            try {
                context.unregisterReceiver(this)
            } catch (ignored: IllegalArgumentException) {
            }
        }

        /*** Registers this instance programmatically ***/
        fun register(
            context: Context,
            scrnStateListener: ScreenStateListener,
            deliverScreenOn: Boolean
        )
        {
            this.listener = scrnStateListener
            this.deliverScreenOn = deliverScreenOn
            // The fields are updated before re-registering, so a repeated register call replaces
            // the listener and flag in place.
            unregister(context)
            val screenFilter = IntentFilter()
            screenFilter.addAction(Intent.ACTION_SCREEN_ON)
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
            context.registerReceiver(this, screenFilter)
        }

        override fun onReceive(
            context: Context?,
            intent: Intent?)
        {
            // A null intent counts as screen off and goes to onScreenOff().
            if (context == null) return
            val isScreenOn = intent?.action == Intent.ACTION_SCREEN_ON
            if (isScreenOn) {
                // If deliverScreenOn is true, onScreenOn() goes through the debouncer. If false, it
                // is called at once.
                if (deliverScreenOn) {
                    dispatcher.add {
                        try {
                            listener?.onScreenOn()
                        } catch (t: Exception) {
                            BranchLog.logError(
                                "ScreenStateReceiver.onReceive",
                                "isScreenOn $isScreenOn ",
                                t
                            )
                        }
                    }
                } else {
                    listener?.onScreenOn()
                }
            } else {
                // Screen off adds an empty action to the debouncer. onScreenOff() itself is called at
                // once.
                dispatcher.add {}
                listener?.onScreenOff()
            }
        }
    }
}
