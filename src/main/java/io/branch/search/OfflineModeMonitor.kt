/*
 * Decides whether deferred work may run now (OnlinePolicy) or should wait (OfflinePolicy), based
 * on battery, screen and idle state and on SDK activation. On construction it stores the initial
 * policy and starts the monitors that match the job policy, passing itself as their listener. Each
 * monitor callback recomputes policy(), and publishState stores the result in an atomic reference
 * and forwards it to the single registered ResultCallback. Device-state callbacks publish only
 * when the policy class changes, while registration and activation changes always publish.
 */
package io.branch.search

import android.content.Context
import io.branch.search.DelayPolicy.OfflinePolicy
import io.branch.search.DelayPolicy.OnlinePolicy
import io.branch.search.internal.KBranchRemoteConfiguration
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.random.Random

/**
 * A utility object that takes into account current state of the device and will determine the offline
 * window.  All component listeners will be queried for state and attached to communicate state changes
 */
internal class OfflineModeMonitor(
    private val context: Context,
    private val jobPolicy: BranchJobPolicy,
    private val remoteConfigProvider: () -> KBranchRemoteConfiguration,
    private val batteryStateMonitor: SessionStarter = BatteryMonitor(context),
    private val screenStateMonitor: Starter = ScreenStateMonitor(context),
    private val idleStateMonitor: Launchable = DeviceIdleMonitor(context),
) : StateListener,
    BatteryStateListener,
    ScreenStateListener,
    IdleStateListener,
    SdkActivationListener {

    private var sdkActive = true
    /**
     * Stays null until registerStateListeners runs, so publishes before then only update the
     * stored state; a later registration replaces the earlier listener.
     */
    private var listener: ResultCallback? = null
    /**
     * Holds the last published DelayPolicy, which getState returns and publishState compares
     * against.
     */
    private val lastStateIsOffline = AtomicReference<DelayPolicy>()

    init {
        BranchLogger.instance.discard("OfflineModeMonitor::OfflineModeMonitorImplementation#init()")
        // Seeded before any monitor starts, so getState never sees an empty reference; the default
        // arguments of policy() read each monitor's current state.
        lastStateIsOffline.set(policy())

        // LEGACY watches battery and screen, SCHEDULED watches idle and screen, and NEVER starts
        // no monitor because its policy is always online.
        when(jobPolicy) {
            BranchJobPolicy.LEGACY -> {
                batteryStateMonitor.start(this, true)
                screenStateMonitor.start(this, true, true)
            }
            BranchJobPolicy.SCHEDULED -> {
                idleStateMonitor.start(this, true)
                screenStateMonitor.start(this, true, false)
            }
            else -> {}
        }
    }

    override fun onBatteryDischarging() {
        BranchLogger.instance.discard("OfflineModeMonitor::onBatteryDischarging()")
        // Passes the reported value instead of querying the battery monitor and reads the other
        // inputs live; the idempotent publish informs the listener only on an Online/Offline flip.
        publishState(true, policy( batteryAvailable = false))
    }

    override fun onBatteryCharging() {
        BranchLogger.instance.discard("OfflineModeMonitor::onBatteryCharging()")
        publishState(true, policy( batteryAvailable = true))
    }

    override fun onNonIdleMode() {
        BranchLogger.instance.discard("OfflineModeMonitor::onNonIdleMode()")
        publishState(true, policy(idleAvailable = false))
    }

    override fun registerStateListeners(listener: ResultCallback, reportState: Boolean) {
        BranchLogger.instance.discard("OfflineModeMonitor::registerStateListeners()")
        this.listener = listener
        // With reportState true, the new listener gets the current policy even if it equals the
        // stored one.
        if (reportState) publishState(false, policy())
    }

    override fun onSdkActivated() {
        BranchLogger.instance.discard("OfflineModeMonitor::onSDKActivated()")
        sdkActive = true
        // forceDeferring only reaches the result when policy() returns an OfflinePolicy; this
        // publish is non-idempotent, so the listener always hears about activation.
        publishState(false, policy( forceDeferring = true))
    }

    override fun onIdleMode() {
        BranchLogger.instance.discard("OfflineModeMonitor::onIdleMode()")
        publishState(true, policy( idleAvailable = true))
    }

    override fun onScreenOn() {
        BranchLogger.instance.discard("OfflineModeMonitor::onScreenOn()")
        publishState(true, policy(screenAvailable = true))
    }

    override fun onSdkDeactivated() {
        BranchLogger.instance.discard("OfflineModeMonitor::onSDKDeactivated()")
        // While inactive, policy() returns the long OfflinePolicy whatever the job policy, until
        // onSdkActivated reactivates.
        sdkActive = false
        publishState(false, policy( forceDeferring = true))
    }

    override fun onScreenOff() {
        BranchLogger.instance.discard("OfflineModeMonitor::onScreenOff()")
        publishState(true, policy( screenAvailable = false))
    }

    /**
     * @return the current offline mode delayPolicy policy.
     */
    fun getState(): DelayPolicy = lastStateIsOffline.get()

    fun policy(
        batteryAvailable: Boolean = batteryStateMonitor.isAvailable(context),
        screenAvailable: Boolean = screenStateMonitor.isAvailable(context),
        idleAvailable: Boolean = idleStateMonitor.isIdle(context),
        forceDeferring: Boolean = false): DelayPolicy {
        return if (sdkActive.not()) {

            // Uses the ten-year window, whatever the device state or job policy.
            OfflinePolicy(longWindowMillis, forceDeferring = forceDeferring)

        } else {

            when(jobPolicy) {

                BranchJobPolicy.LEGACY -> {
                    // Return offline window if and only if battery & screen are unavailable
                    if (batteryAvailable or screenAvailable)
                        OnlinePolicy()
                    else {
                        OfflinePolicy(remoteConfigProvider().offlineWindowDurationMillis(), forceDeferring = forceDeferring)
                    }
                }
                BranchJobPolicy.SCHEDULED -> {
                    // The reverse of the LEGACY idea: an idle device means offline, carrying the
                    // remote window plus the randomised 21–24 hour window and the 8-hour window
                    // from the companion.
                    if (idleAvailable) {
                        OfflinePolicy(remoteConfigProvider().offlineWindowDurationMillis(),
                            offlineWindowMillis,
                            shortWindowMillis,
                            forceDeferring = forceDeferring)
                    } else
                        OnlinePolicy()
                }
                BranchJobPolicy.NEVER -> {
                    OnlinePolicy()
                }
            }

        }
    }

    /**
     * An idempotent publish compares only the policy class, so a new OfflinePolicy with a
     * different window or forceDeferring is neither stored nor reported; a non-idempotent publish
     * always stores and notifies.
     */
    fun publishState(idempotent: Boolean, state: DelayPolicy) {

        if (idempotent) {
            if (lastStateIsOffline.get()::class != state::class) {
                lastStateIsOffline.set(state)
                BranchLogger.instance.discard("OfflineModeMonitor::Offline state changed. isOffline = ${lastStateIsOffline.get()}")
                listener?.onResult(lastStateIsOffline.get())
            } else {
                BranchLogger.instance.discard("OfflineModeMonitor::No state change detectd currently in = ${lastStateIsOffline.get()}")
            }
        }

        else {
            lastStateIsOffline.set(state)
            BranchLogger.instance.discard("OfflineModeMonitor::Reporting current state. isOffline = ${lastStateIsOffline.get()}")
            listener?.onResult(lastStateIsOffline.get())
        }
    }

    internal companion object {

        @JvmField
        val offlineWindowMillis = TimeUnit.HOURS.toMillis((24 - Random.nextInt(4)).toLong())

        @JvmField
        val shortWindowMillis = TimeUnit.HOURS.toMillis(8)

        /**
         * 10 × 365 days is 315,360,000,000 ms.
         */
        @JvmField
        val longWindowMillis = 10 * TimeUnit.DAYS.toMillis(365)
    }
}
