package io.branch.search

import android.app.job.JobParameters
import android.app.job.JobService

internal abstract class BranchJobService : JobService() {

    final override fun onStartJob(params: JobParameters): Boolean {
        val jobTracker = PendingJobTracker
        // The id is tracked before startWork runs, so work started inside startWork is already
        // counted as pending.
        jobTracker.addJobId(params.jobId)

        val keepWorking = startWork(params)

        if (!keepWorking) {
            // Need to remove, because nothing happening anymore for this job
            jobTracker.removeJobId(params.jobId)
        }

        // Returning true means the job keeps running; it must later end through finishJob or
        // onStopJob so the id gets removed.
        return keepWorking
    }

    final override fun onStopJob(params: JobParameters): Boolean {
        PendingJobTracker.removeJobId(params.jobId)
        return stopWork(params)
    }

    /**
     * Implements the service's start job behavior, called from [onStartJob].
     */
    abstract fun startWork(params: JobParameters): Boolean

    /**
     * Implements the service's stop job behavior, called from [onStopJob].
     */
    abstract fun stopWork(params: JobParameters): Boolean

    /**
     * Wraps the service's jobFinished behavior, also updating its [PendingJobTracker] as necessary.
     */
    fun finishJob(params: JobParameters, needsReschedule: Boolean) {
        // The id is removed before jobFinished is called.
        PendingJobTracker.removeJobId(params.jobId)
        jobFinished(params, needsReschedule)
    }
}
