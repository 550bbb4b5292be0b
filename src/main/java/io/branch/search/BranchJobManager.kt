/*
 * Schedules Android JobScheduler jobs and defers them while an OfflineModeMonitor reports an
 * offline policy, moving them back to online timing when it reports otherwise. schedule runs on
 * the executor: it checks the prerequisite, trims pending jobs by job type, builds the JobInfo,
 * then calls deferJob or scheduleNow depending on the monitor's current state. The monitor gets
 * this manager as its ResultCallback, and onResult switches between deferAll and
 * rescheduleDeferred. The JobInfoProvider supplies the job lists used to pick what to cancel,
 * while the system JobScheduler does the actual cancelling and scheduling.
 */
package io.branch.search

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import java.text.DateFormat
import java.util.concurrent.locks.ReentrantLock

internal class BranchJobManager(
    private val branch: SdkInstance,
    private val executor: Scheduler,
    private val state: JobInfoProvider
) : TaskScheduler, ResultCallback {

    /**
     * The same lock is handed to both the executor and the job provider.
     */
    constructor(branch: SdkInstance, lock: ReentrantLock) : this(
        branch,
        LockedExecutor(lock),
        PingJobScheduler(branch.context, lock)
    )

    private val context: Context = branch.context
    /**
     * The !! throws at construction if the JobScheduler service is unavailable.
     */
    private val scheduler = context.getSystemService(JobScheduler::class.java)!!
    /**
     * Remote configuration is passed as a lambda, so it is read whenever the monitor calls it, not
     * once at construction.
     */
    val stateMachine: OfflineModeMonitor = OfflineModeMonitor(
        context, branch.config.jobPolicy, { branch.remoteConfiguration }
    ).also {
        // Passes this manager, a ResultCallback, so the monitor can deliver policy changes to
        // onResult.
        it.registerStateListeners(this, true)
    }

    override val activationListener: SdkActivationListener
        get() = stateMachine

    override val isRunning: Boolean
        get() = stateMachine.getState() is DelayPolicy.OfflinePolicy

    /**
     * Everything, including the prerequisite check, runs inside the executor; a false prerequisite
     * drops the job without logging.
     */
    override fun schedule(job: JobSpec, prerequisite: (BranchJobManager)-> Boolean) {
        executor.schedule {
            if(!prerequisite(this)) return@schedule
            // A ping frees room by cancelling the earliest job once at the pending limit; an error
            // ping cancels every pending job except error pings.
            when (job) {
                is JobSpec.PingJob -> cancelNextJob()
                is JobSpec.ErrorPingJob -> cancelNonErrorJobsNow()
                is JobSpec.ScheduledQueryJob,
                is JobSpec.BundleUpdateJob,
                -> Unit
            }
            val status = job.buildJobInfo(context)
            val state = stateMachine.getState()
            // The choice between deferring and scheduling uses the state at execution time, not at
            // call time.
            val success = if (state is DelayPolicy.OfflinePolicy) {
                deferJob(status, state)
            } else {
                scheduleNow(status)
            }

            // Only failures are logged.
            if(!success) {
                BranchLog.logInfo(
                    "BranchServiceManager.schedule",
                    "scheduling ${job.javaClass.simpleName}, success = $success"
                )
            }
        }
    }

    fun getPendingJob(id: Int): JobInfo? {
        return state.getJob(id)
    }

    override fun onResult(status: DelayPolicy) {
        if(status is DelayPolicy.OfflinePolicy) {
            BranchLogger.instance.info(TraceCategory.ProcessLifecycle, "onOffline() : defer all jobs")
            deferAll(status)
        } else {
            BranchLogger.instance.info(TraceCategory.ProcessLifecycle, "onOnline() : reschedule all deferred jobs")
            rescheduleDeferred()
        }
    }

    /**
     * Cancels the job, then schedules it again with timing from the given policy; the default
     * online policy puts a deferred job back on its normal timing.
     */
    fun reschedule(job: JobInfo, state: DelayPolicy = DelayPolicy.OnlinePolicy()) {
        scheduler.cancel(job.id)
        val newSpec = JobSpec.applyStatus(job, state)
        val status = JobSpec.applyStatus(job, state)
        scheduler.schedule(newSpec)
        val service = status.service
        val scheduledTime = formatDateTime(System.currentTimeMillis() + status.minLatencyMillis)
        BranchLogger.instance.info(
            TraceCategory.DEBUG,
            "BranchServiceManager: Rescheduling " +
                "${service.shortClassName} to $scheduledTime"
        )
    }

    /**
     * Runs on the executor. Already-deferred jobs are skipped unless forceDeferring is set, and
     * one-shot jobs with a tracked pending entry are left alone; every other pending job is
     * deferred.
     */
    fun deferAll(state: DelayPolicy.OfflinePolicy) {
        executor.schedule {
            val all = scheduler.allPendingJobs
            all.forEach {
                if (it.isDeferred && state.forceDeferring.not()) {
                    return@forEach
                }
                if (it.isPeriodic.not() && PendingJobTracker.hasPendingJob(context, it.id)) {
                    // don't reschedule
                    return@forEach
                }
                deferJob(it, state)
            }
        }
    }


    private fun scheduleNow(job: JobInfo): Boolean {
        val service = job.service
        val scheduledTime = formatDateTime(System.currentTimeMillis() + job.minLatencyMillis)
        BranchLogger.instance.info(
            TraceCategory.DEBUG,
            "BranchServiceManager: Scheduling  " +
                "${service.shortClassName} to $scheduledTime"
        )
        val result = scheduler.schedule(job)
        // Any result other than RESULT_SUCCESS counts as failure.
        return result == JobScheduler.RESULT_SUCCESS
    }

    private fun deferJob(job: JobInfo, state: DelayPolicy.OfflinePolicy): Boolean {
        // The old job is cancelled before the deferred copy with the same id is scheduled.
        scheduler.cancel(job.id)
        val newJob = JobSpec.applyStatus(job, state)
        val service = newJob.service
        val scheduledTime = formatDateTime(System.currentTimeMillis() + newJob.minLatencyMillis)
        BranchLogger.instance.info(
            TraceCategory.DEBUG,
            "BranchServiceManager: Deferring " +
                "${service.shortClassName} to $scheduledTime"
        )
        val result = scheduler.schedule(newJob)
        return result == JobScheduler.RESULT_SUCCESS
    }

    fun findNextJob(): JobInfo? {
        // Picks the job due soonest, at scheduling timestamp plus minimum latency: timestamp 1000
        // with latency 500 gives 1500, which beats 2000 with latency 0. A missing extra reads as
        // 0, so such jobs come first. Returns null when there are no jobs.
        return state.allJobs
            .minByOrNull {
                val pendingTime = it.extras.getLong("AA_PING_SCHEDULING_TIMESTAMP")
                pendingTime + it.minLatencyMillis
            }
    }

    /**
     * Cancels out non error jobs
     */
    private fun cancelNonErrorJobsNow() {
        // Ids come from the provider, but the cancelling goes through the system scheduler.
        state.pendingJobs
            .map { it.id }
            .filterNot { it == JobType.ERROR_PING.code }
            .forEach { scheduler.cancel(it) }
    }

    private fun cancelNextJob() {
        // Returns while the job count is below maxPendingPings. With a max of 5 and 5 jobs, the
        // earliest job is cancelled.
        if(branch.remoteConfiguration.maxPendingPings > state.allJobs.size) {
            // nothing to cancel, its ok, we are not over max pending pings
            return
        }
        val next = findNextJob()
        next?.run {
            scheduler.cancel(id)
        }
    }

    fun rescheduleDeferred() {
        // Runs directly on the caller's thread, unlike deferAll. Non-deferred jobs are skipped,
        // and so are jobs with a tracked pending entry unless JobSpec.shouldReschedule says
        // otherwise.
        scheduler.allPendingJobs.forEach {
            if (it.isDeferred.not()) {
                return@forEach
            }
            // has an equivalent pending job
            if(PendingJobTracker.hasPendingJob(context, it.id) && JobSpec.shouldReschedule(it).not()) {
                return@forEach
            }
            reschedule(it)
        }
    }

    companion object {
        fun formatDateTime(milliSec: Long): String {
            // Formats with the default locale's date-time style.
            return DateFormat.getDateTimeInstance().format(milliSec)
        }
    }
}
