/*
 * Stores job scheduling settings (backoff, battery, period, flex, deferral, preferred execute
 * time) under fixed keys in a job's PersistableBundle extras, and rebuilds a JobInfo.Builder from
 * an existing JobInfo. Each setter returns the same bundle, so calls can be chained. A getter
 * whose key was never written gets the bundle's default, which is 0 or false. copyJobInfo copies
 * the settings that are not overridden and can edit the extras through its handler.
 */
package io.branch.search

import android.app.job.JobInfo
import android.os.Build
import android.os.PersistableBundle

//
// Backoff
//

internal fun PersistableBundle.getBackoffPolicy(): Int = getInt("backoff_policy")

/**
 * Like the other getters, this returns 0 when the key is absent.
 */
internal fun PersistableBundle.getBackoffInitDelay(): Long = getLong("backoff_init_delay")

internal fun PersistableBundle.setBackoffPolicy(v: Int) = apply {
    putInt("backoff_policy", v)
}

internal fun PersistableBundle.setBackoffInitDelay(v: Long) = apply {
    putLong("backoff_init_delay", v)
}

//
// Battery
//

internal fun PersistableBundle.getRequiresBatteryNotLow(): Boolean =
        getBoolean("requires_batt_not_low")

internal fun PersistableBundle.setRequiresBatteryNotLow(v: Boolean) = apply {
    putBoolean("requires_batt_not_low", v)
}

//
// periodic
//

internal fun PersistableBundle.getPeriod(): Long = getLong("period")

internal fun PersistableBundle.getPeriodFlex(): Long = getLong("period_flex")

internal fun PersistableBundle.setWasPeriodic(v: Boolean) = apply {
    putBoolean("was_periodic", v)
}

internal fun PersistableBundle.setPeriod(v: Long) = apply {
    putLong("period", v)
}

/**
 * A null argument leaves any stored flex value as it is rather than removing it.
 */
internal fun PersistableBundle.setPeriodFlex(v: Long?) = apply {
    v?.let {
        putLong("period_flex", it)
    }
}

/**
 * Returns false when setWasPeriodic was never called on this bundle.
 */
internal fun PersistableBundle.isWasPeriodic(): Boolean = getBoolean("was_periodic")

// Flex interval is only available from Android N on.
internal fun JobInfo.getFlexMillisCompat(): Long? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) flexMillis else null

//
// Deferred
//

/**
 * True if this [JobInfo] was deferred.
 */
internal val JobInfo.isDeferred: Boolean get() = extras.isDeferred()

internal fun PersistableBundle.setDeferred(v: Boolean) = apply {
    putBoolean("is_deferred", v)
}

internal fun PersistableBundle.isDeferred(): Boolean = getBoolean("is_deferred")

//
// Execute Time
//

internal fun PersistableBundle.setPreferredExecuteTime(v: Long) = apply {
    putLong("preferred_execute_time", v)
}

// will return 0L if not persisted.
internal fun PersistableBundle.getPreferredExecuteTime(): Long = getLong("preferred_execute_time")

/**
 * Each nullable override falls back to the matching value of info. requiresBatteryNotLow defaults
 * to false instead of being copied from info, so callers must pass it to keep it.
 */
internal fun copyJobInfo(
        info: JobInfo,
        minLatencyMillis: Long? = null,
        isPeriodic: Boolean? = null,
        periodMillis: Long? = null,
        flexMillis: Long? = null,
        backoffInitDelay: Long = info.initialBackoffMillis,
        backoffPolicy: Int = info.backoffPolicy,
        requiresBatteryNotLow: Boolean = false,
        extrasHandler: (PersistableBundle) -> Unit = {}
): JobInfo.Builder {
    return JobInfo.Builder(info.id, info.service).apply {
        setPersisted(info.isPersisted)
        // Backoff
        setBackoffCriteria(backoffInitDelay, backoffPolicy)
        // Connectivity
        setRequiredNetworkType(info.networkType)
        // setRequiredNetwork exists only from Android P, so older versions keep only the network
        // type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setRequiredNetwork(info.requiredNetwork)
        }
        // Battery
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequiresBatteryNotLow(requiresBatteryNotLow)
        }
        // Extras
        setExtras(info.extras.apply(extrasHandler))
        // Execution time (capture mutually exclusive)
        if (isPeriodic ?: info.isPeriodic) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The flex argument of setPeriodic exists only from Android N.
                setPeriodic(periodMillis ?: info.intervalMillis, flexMillis ?: info.flexMillis)
            } else {
                setPeriodic(periodMillis ?: info.intervalMillis)
            }
        } else {
            // The builder gets either a period or a minimum latency, never both.
            setMinimumLatency(minLatencyMillis ?: info.minLatencyMillis)
        }
    }
}
