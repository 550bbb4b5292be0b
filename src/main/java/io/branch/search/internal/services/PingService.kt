package io.branch.search.internal.services

import android.app.job.JobParameters
import io.branch.search.BranchJobService
import io.branch.search.Decision
import io.branch.search.SdkInstance
import io.branch.search.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The job that sends a ping of a scheduled query, or of an error, to the ping service: its
 * "PING_PARAMS" are the query string. A ping the server refused is retried with the job's backoff.
 */
internal class PingService : BranchJobService() {

    override fun startWork(params: JobParameters): Boolean {
        val network = SdkInstance.getInstance()?.networkInterface ?: return false
        val pingParams = params.extras.getString("PING_PARAMS") ?: return false
        scope.launch(Dispatchers.IO) {
            val result = network.ping(pingParams)
            finishJob(params, result is Decision.No)
        }
        return true
    }

    override fun stopWork(params: JobParameters): Boolean = true
}
