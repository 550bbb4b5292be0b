/*
 * Describes how background jobs are delayed: either an online policy, or an offline one that picks
 * a delay for each job code and pairs it with a JobInfo backoff policy.
 */
package io.branch.search

import android.app.job.JobInfo

internal sealed class DelayPolicy {

    data class OnlinePolicy(val forceDeferring: Boolean = false) : DelayPolicy()

    data class OfflinePolicy(
        val defDelay: Long,
        val bundleUpdateDelay: Long = defDelay,
        val sqDelay: Long = defDelay,
        val backOffPolicy: Int = JobInfo.BACKOFF_POLICY_LINEAR,
        val forceDeferring: Boolean = false
    ) : DelayPolicy() {

        fun getDelayAndPolicy(jobCode: Int) =
            getDelay(jobCode) to backOffPolicy

        /**
         * Any other job code, such as the error ping's, falls back to defDelay.
         */
        fun getDelay(jobCode: Int) =
            when (jobCode) {
                JobType.BUNDLE_UPDATE.code -> bundleUpdateDelay
                JobType.SCHEDULED_QUERIES.code -> sqDelay
                else -> defDelay
            }
    }
}
