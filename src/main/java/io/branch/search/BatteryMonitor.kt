/*
 * Tracks whether the device is on AC power and tells a BatteryStateListener. start registers a
 * receiver for power connect and disconnect broadcasts and can report the current state right
 * away. The receiver passes charging calls through a debouncer but makes discharging calls at
 * once.
 */
package io.branch.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

class BatteryMonitor(private val context: Context): SessionStarter {

    companion object {

        /*** Returns true if the device is plugged into AC power ***/
        internal fun isPluggedIn(context: Context): Boolean {
            // Passing a null receiver registers nothing and just returns the last sticky
            // ACTION_BATTERY_CHANGED intent, or null if there is none.
            val intent = context.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            // EXTRA_PLUGGED of 1 is BATTERY_PLUGGED_AC, so USB (2) or wireless (4) charging gives
            // false, and so does a null intent, since null == 1 is false.
            return intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == 1
        }
    }

    private val receiver = BatteryStateReceiver()

    override fun start(
        listener: BatteryStateListener,
        notifyNow: Boolean)
    {
        /** Start the receiver (unregisters first if previously registered) */
        receiver.register(context, listener)
        // The current state is delivered synchronously on the caller's thread, skipping the
        // debouncer.
        if (notifyNow) {
            if (isAvailable(context)) {
                listener.onBatteryCharging()
            } else {
                listener.onBatteryDischarging()
            }
        }
    }

    override fun isAvailable(context: Context): Boolean {
        return isPluggedIn(context)
    }

    internal class BatteryStateReceiver
        : BroadcastReceiver()
    {

        // Read when a debounced action runs, so a register call made before then changes which
        // listener that action reaches.
        var listener: BatteryStateListener? = null

        /** Dispatches listener calls with a 10 second delay window */
        private val dispatcher: MethodDebouncer = MethodDebouncer(
            timeout = { 10000L })

        /*** Unregisters this instance. ***/
        fun unregister(context: Context) {
            // unregisterReceiver throws IllegalArgumentException for an unregistered receiver, so
            // the first register call passes here without failing.
            try {
                context.unregisterReceiver(this)
            } catch (ignored: IllegalArgumentException) {
            }
        }

        /*** Registers this instance programmatically ***/
        fun register(
            context: Context,
            battListener: BatteryStateListener
        ) {
            this.listener = battListener
            unregister(context)
            val battFilter = IntentFilter()
            battFilter.addAction(Intent.ACTION_POWER_CONNECTED)
            battFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
            context.registerReceiver(this, battFilter)
        }

        override fun onReceive(
            context: Context,
            intent: Intent)
        {
            val isCharging = intent.action == Intent.ACTION_POWER_CONNECTED
            if (isCharging) {
                dispatcher.add {
                    try {
                        listener?.onBatteryCharging()
                    } catch (t: Exception) {
                        BranchLog.logError(
                            "BatteryStateReceiver.onReceive",
                            "isCharging $isCharging ",
                            t
                        )
                    }
                }
            } else {
                // Disconnect also goes through the debouncer, but as an empty action. onBatteryDischarging()
                // itself runs at once.
                dispatcher.add {}
                listener?.onBatteryDischarging()
            }
        }
    }

}
