package io.branch.search.internal.rawsqlite

import android.app.job.JobParameters
import io.branch.search.BranchJobService
import io.branch.search.JobSpec
import io.branch.search.JobType
import io.branch.search.SdkInstance
import io.branch.search.internal.BundleUpdate

/**
 * The job that updates the raw bundles from the search server, then schedules the next update
 * when the server asks for it.
 */
internal class BundleUpdateService : BranchJobService() {

    override fun startWork(params: JobParameters): Boolean {
        val sdk = SdkInstance.getInstance() ?: return false
        val manager = sdk.localInterface?.suggestionManager ?: return false
        manager.updateBundles(object : BundleUpdate.Callback {
            override fun onUpdateStarted() {}

            override fun onUpdateFinished(success: Boolean, nextUpdateMillis: Long) {
                finishJob(params, false)
                schedule(sdk, nextUpdateMillis, true)
            }
        })
        return true
    }

    override fun stopWork(params: JobParameters): Boolean = true

    companion object {
        /**
         * Updates now, in this process, and schedules the next update.
         */
        @JvmStatic
        fun start(sdk: SdkInstance) {
            sdk.localInterface?.suggestionManager?.updateBundles(object : BundleUpdate.Callback {
                override fun onUpdateStarted() {}

                override fun onUpdateFinished(success: Boolean, nextUpdateMillis: Long) {
                    schedule(sdk, nextUpdateMillis, true)
                }
            })
        }

        /**
         * Runs the update job as soon as it can run.
         */
        @JvmStatic
        fun enqueue(sdk: SdkInstance) = schedule(sdk, 0, true)

        /**
         * Schedules the update job in [delayMillis]; unless [replace], a pending one is kept.
         */
        @JvmStatic
        fun schedule(sdk: SdkInstance, delayMillis: Long, replace: Boolean) {
            sdk.localInterface?.jobScheduler?.schedule(JobSpec.BundleUpdateJob(delayMillis)) {
                replace || getPendingJob(JobType.BUNDLE_UPDATE.code) == null
            }
        }
    }
}
