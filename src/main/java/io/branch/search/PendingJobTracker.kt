/*
 * Tracks the job ids registered in this process and checks them against JobScheduler's pending
 * jobs, always holding the object's lock.
 */
package io.branch.search

import android.app.job.JobScheduler
import android.content.Context

object PendingJobTracker {

    private val scheduledJobIds = mutableListOf<Int>()

    fun addJobId(jobId: Int) {
        synchronized(this) {
            scheduledJobIds.add(jobId)
        }
    }

    fun removeJobId(jobId: Int) {
        synchronized(this) {
            scheduledJobIds.remove(jobId)
        }
    }

    /**
     * @return true if the job with the given ID is registered *and* pending.
     */
    fun hasPendingJob(application: Context, jobId: Int): Boolean = synchronized(this) {
        // An id that is registered but no longer pending is removed from the list, so later checks
        // return false without querying the system.
        scheduledJobIds.contains(jobId).let {
            if (!it) return@let false

            // The !! throws if no JobScheduler service is returned.
            val jobScheduler = application.getSystemService(JobScheduler::class.java)!!
            return jobScheduler
                .allPendingJobs.firstOrNull { pending -> pending.id == jobId }
                ?.let { true }
                ?: scheduledJobIds.remove(jobId).let { false }
        }
    }
}
