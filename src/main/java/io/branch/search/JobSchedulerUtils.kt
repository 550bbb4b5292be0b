package io.branch.search

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.Build

object JobSchedulerUtils {

    /**
     * Id of Branch's scheduled job
     */
    const val JOB_ID = 1131036410

    /**
     * A back-compat version of [JobScheduler.getPendingJob]
     */
    fun getPendingJobById(scheduler: JobScheduler, id: Int): JobInfo? {
        // JobScheduler.getPendingJob exists only from API 24. Older versions scan all pending jobs
        // for this app.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scheduler.getPendingJob(id)
        } else {
            scheduler.allPendingJobs.find { it.id == id }
        }
    }

    /**
     * Returns true if current job is Branch's.
     */
    fun isBranchJob(params: JobParameters): Boolean =
        params.jobId == JOB_ID

    /**
     * Cancel Branch's pending job.
     * @return true if a job was cancelled
     */
    fun cancelJob(
        branchSearchInternal: SdkInstance
    ): Boolean {
        val jobScheduler = branchSearchInternal.context.getSystemService(JobScheduler::class.java)!!
        val pendingJob = getPendingJobById(jobScheduler, JOB_ID)
        return if (pendingJob != null) {
            // Returns true only when a pending job with JOB_ID existed at lookup.
            jobScheduler.cancel(pendingJob.id)
            true
        } else false
    }
}
