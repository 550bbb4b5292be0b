/*
 * Builds Android JobScheduler JobInfo objects for several background services and can rebuild them
 * later with changed timing. Each subclass fills a JobInfo.Builder in configure. buildJobInfo then
 * builds the job and writes its timing, periodicity, backoff and battery settings into the job's
 * extras. applyStatus reads those values back, so it depends on jobs having been made through
 * buildJobInfo. An offline policy instead supplies its own delay and backoff and marks the job
 * deferred.
 */
package io.branch.search

import android.app.job.JobInfo
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.Build.VERSION_CODES.O
import android.os.PersistableBundle
import io.branch.search.internal.KBranchRemoteConfiguration
import io.branch.search.internal.rawsqlite.BundleUpdateService
import io.branch.search.internal.services.PingService
import io.branch.search.internal.services.ScheduledQueryService

/**
 * A system of building jobs for the JobService.
 */
internal sealed class JobSpec(val jobId: Int, private val jobClass: Class<*>) {
    /**
     * Lets subclasses pass a JobType; its code becomes the JobScheduler job id.
     */
    constructor(type: JobType, jobClass: Class<*>) : this(type.code, jobClass)

    /**
     * Subclasses set constraints and extras on the given builder and return it. The job id and the
     * service component are already fixed by buildJobInfo.
     */
    abstract fun configure(builder: JobInfo.Builder): JobInfo.Builder

    fun buildJobInfo(context: Context): JobInfo {
        val jobInfoBuilder = configure(JobInfo.Builder(jobId, ComponentName(context, jobClass)))
        val jobInfo = jobInfoBuilder.build()
        val extras = jobInfo.extras
        // The absolute run time is saved as now plus the minimum latency. A later rebuild can then
        // work out the remaining wait instead of starting the full latency again.
        extras.setPreferredExecuteTime(System.currentTimeMillis() + jobInfo.minLatencyMillis)
        extras.setWasPeriodic(jobInfo.isPeriodic)
        extras.setPeriod(jobInfo.intervalMillis)
        extras.setPeriodFlex(jobInfo.getFlexMillisCompat())
        extras.setBackoffPolicy(jobInfo.backoffPolicy)
        extras.setBackoffInitDelay(jobInfo.initialBackoffMillis)
        // The battery-not-low setting exists only from API 26 (O), so older devices do not record
        // it.
        if (Build.VERSION.SDK_INT >= O) {
            extras.setRequiresBatteryNotLow(jobInfo.isRequireBatteryNotLow)
        }

        return jobInfo
    }

    /**
     * Build a BundleUpdateService job.
     */
    class BundleUpdateJob(private val minLatencyMillis: Long) : JobSpec(
        JobType.BUNDLE_UPDATE,
        BundleUpdateService::class.java
    ) {
        override fun configure(builder: JobInfo.Builder): JobInfo.Builder {
            with(builder) {
                setMinimumLatency(minLatencyMillis)
                // Persisted jobs are kept across a device reboot.
                setPersisted(true)
                setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                if (Build.VERSION.SDK_INT >= O) setRequiresBatteryNotLow(true)
                // Failed runs retry with exponential backoff, starting at 600000 ms (ten minutes).
                setBackoffCriteria(600000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
            }
            return builder
        }
    }

    /**
     * Builds a [ScheduledQueryService] job.
     */
    class ScheduledQueryJob(private val minLatencyMillis: Long) : JobSpec(JobType.SCHEDULED_QUERIES.code, ScheduledQueryService::class.java) {
        override fun configure(builder: JobInfo.Builder): JobInfo.Builder {
            with(builder) {
                setMinimumLatency(minLatencyMillis)
                setPersisted(true)
                // Retries start 30000 ms (thirty seconds) after a failure and then grow
                // exponentially.
                setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
            }
            return builder
        }
    }

    /**
     * This job spec is used to build the job for the PingService.
     */
    internal class PingJob(jobId: Int, private val aggregateAnalyticsQueryResult: AggregateAnalyticsQueryResult) : JobSpec(jobId, PingService::class.java) {
        companion object {}
        override fun configure(builder: JobInfo.Builder): JobInfo.Builder {
            with(builder) {
                // The job may not start before minWaitTime, and the scheduler runs it by
                // maxWaitTime even if its other constraints are still unmet.
                setMinimumLatency(aggregateAnalyticsQueryResult.minWaitTime)
                setOverrideDeadline(aggregateAnalyticsQueryResult.maxWaitTime)
                setPersisted(true)
                aggregateAnalyticsQueryResult.requiresCharging?.let { setRequiresCharging(it) }
                aggregateAnalyticsQueryResult.requiresIdleDevice?.let { setRequiresDeviceIdle(it) }
                // Backoff is set only when both the initial delay and the policy are non-null. If
                // either is null, the scheduler's default backoff stays in place.
                aggregateAnalyticsQueryResult.initialBackoffMillis?.let {
                    aggregateAnalyticsQueryResult.backOffType?.let { backOffType ->
                        setBackoffCriteria(it, backOffType)
                    }
                }
                // These settings exist only from API 26, so a non-null value is ignored on older
                // devices.
                aggregateAnalyticsQueryResult.mustNotHaveLowBattery?.let {
                    if (Build.VERSION.SDK_INT >= O) setRequiresBatteryNotLow(it)
                }
                aggregateAnalyticsQueryResult.requiresStorageNotLow?.let {
                    if (Build.VERSION.SDK_INT >= O) setRequiresStorageNotLow(it)
                }

                if (aggregateAnalyticsQueryResult.onlyOnWifi == true) {
                    setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                }

                // This check runs after the Wi-Fi check. When both flags are true, the required
                // network therefore ends up as any network rather than unmetered.
                if (aggregateAnalyticsQueryResult.requiresConnectivity == true) {
                    setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                }

                // The ping service reads its inputs from these extras. buildJobInfo then adds its
                // own timing values to the built job's extras.
                val pingBundle = PersistableBundle()
                pingBundle.putString(
                    "PING_PARAMS",
                    aggregateAnalyticsQueryResult.params
                )
                pingBundle.putString(
                    "QUERY_ID",
                    aggregateAnalyticsQueryResult.queryId.toString()
                )
                // The timestamp is taken when configure runs, which happens during buildJobInfo.
                pingBundle.putLong(
                    "AA_PING_SCHEDULING_TIMESTAMP",
                    System.currentTimeMillis()
                )
                setExtras(pingBundle)
            }
            return builder
        }
    }

    /**
     * Constructs a [JobSpec.ErrorPingJob] for an error ping job.
     */
    internal class ErrorPingJob(
        branchRemoteConfiguration: KBranchRemoteConfiguration,
        val errorId: Int,
        private val timestamp: Long,
        val exception: Exception,
        private val bind: QueryBinder = QueryBinder.DeviceBindings()
    ) : JobSpec(JobType.ERROR_PING, PingService::class.java) {
        /**
         * The rule list is taken from the configuration once, when the job is constructed.
         */
        private val rules = branchRemoteConfiguration.errorPingRules

        override fun configure(builder: JobInfo.Builder): JobInfo.Builder {
            with(builder) {
                // With no minimum latency and a zero override deadline, the scheduler may run the
                // ping at once, even before a network is available.
                setMinimumLatency(0L)
                setOverrideDeadline(0L)
                setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)

                val pingBundle = PersistableBundle()
                pingBundle.putString(
                    "PING_PARAMS",
                    buildErrorQuery(rules, bind)
                )
                pingBundle.putString(
                    "QUERY_ID",
                    errorId.toString()
                )
                setExtras(pingBundle)
            }
            return builder
        }

        /**
         * Encodes resolvable rules into a query string.
         */
        fun encodeRules(binder: QueryBinder, rules: List<String>): String {
            // Each rule string is used as the key and resolved through the binder, and only the
            // first resolved value is kept. Rules that throw, or that resolve to null or an empty
            // list, are dropped. For example, rules a and b, where a resolves to [x, y] and b
            // throws, give a=x.
            return rules
                .map { it to runCatching { binder.splitAndResolve(it)?.firstOrNull() }.getOrNull() }
                .filter { (_, value) -> value != null }
                .joinToString("&", transform = { (key, value) -> "$key=$value" })
        }

        /**
         * Generates an error query string. The query string looks something like this:
         *
         * `type=error&id=123&timestamp=1600000000000&error=IOException&key=value`
         */
        fun buildErrorQuery(rules: List<String>, binder: QueryBinder): String {
            val encodedRules = encodeRules(binder, rules)
            // For errorId 5, timestamp 1000 and an IOException with no resolvable rules, the
            // result is type=error&id=5&timestamp=1000&error=IOException.
            var query = "type=error&id=$errorId&timestamp=$timestamp&error=${exception.javaClass.simpleName}"

            // The separator is added only when at least one rule resolved, so the query never ends
            // with a trailing &.
            if (encodedRules.isNotBlank()) {
                query += "&$encodedRules"
            }
            return query
        }
    }

    companion object {
        /**
         * Rebuilds [job] with its timing adjusted to the given [status].
         */
        fun applyStatus(job: JobInfo, status: DelayPolicy): JobInfo {
            // An offline policy replaces the delay and backoff with its own values for this job id
            // and makes the job one-shot. The recorded period is not carried over, and the job is
            // flagged as deferred.
            return if (status is DelayPolicy.OfflinePolicy) {
                copyJobInfo(
                    job,
                    minLatencyMillis = status.getDelay(job.id),
                    isPeriodic = false,
                    backoffInitDelay = status.getDelayAndPolicy(job.id).first,
                    backoffPolicy = status.getDelayAndPolicy(job.id).second
                ) { extras -> extras.setDeferred(true) }.build()
            } else {
                // Otherwise the recorded schedule is restored, and the remaining wait is the saved
                // run time minus now. A job saved 10000 ms ahead and rebuilt 4000 ms later waits
                // 6000 ms. If it is rebuilt 12000 ms later, it waits 0.
                copyJobInfo(
                    job,
                    // The delay should not be less than 0
                    minLatencyMillis = (job.extras.getPreferredExecuteTime() - System.currentTimeMillis()).coerceAtLeast(0L),
                    isPeriodic = job.extras.isWasPeriodic(),
                    periodMillis = job.extras.getPeriod(),
                    flexMillis = job.extras.getPeriodFlex(),
                    backoffPolicy = job.extras.getBackoffPolicy(),
                    backoffInitDelay = job.extras.getBackoffInitDelay(),
                    requiresBatteryNotLow = job.extras.getRequiresBatteryNotLow()
                ) { extras -> extras.setDeferred(false) }.build()
            }
        }

        /**
         * Determines if a job is deferred.
         */
        fun isDeferred(job: JobInfo): Boolean {
            return job.isDeferred
        }

        /**
         * Whether a deferred [job] goes back to its schedule even while an equivalent job is
         * pending: periodic jobs always do.
         */
        fun shouldReschedule(job: JobInfo): Boolean = job.isPeriodic
    }
}
