/*
 * Returns the pending jobs from this scheduler whose extras contain the key
 * "AA_PING_SCHEDULING_TIMESTAMP", keeping their order.
 */
package io.branch.search

import android.app.job.JobInfo
import android.app.job.JobScheduler

internal fun JobScheduler.filterAggregatePingJobs(): List<JobInfo> {
  return allPendingJobs.filter {
    it.extras.containsKey("AA_PING_SCHEDULING_TIMESTAMP")
  }
}
