package io.branch.search.internal.services

import android.app.job.JobParameters
import io.branch.search.BranchJobService
import io.branch.search.SdkInstance
import io.branch.search.scope
import io.branch.search.sqliteDispatcher
import kotlinx.coroutines.launch

/**
 * The job that runs the scheduled queries of the raw bundles, then schedules the next run.
 */
internal class ScheduledQueryService : BranchJobService() {

    override fun startWork(params: JobParameters): Boolean {
        val manager = SdkInstance.getInstance()?.localInterface?.suggestionManager?.queryManager
            ?: return false
        scope.launch(sqliteDispatcher) {
            try {
                manager.executeScheduledQueries()
            } finally {
                finishJob(params, false)
                manager.scheduleQueries()
            }
        }
        return true
    }

    override fun stopWork(params: JobParameters): Boolean = true
}
