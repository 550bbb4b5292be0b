/*
 * Reads pending jobs from the Android JobScheduler and sorts them by the
 * AA_PING_SCHEDULING_TIMESTAMP extra and the target service. Every query runs under the shared
 * ReentrantLock, so other holders of that lock are excluded while jobs are read.
 */
package io.branch.search

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.os.Build
import io.branch.search.internal.services.PingService
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A job info provider for ping jobs, which synchronizes all scheduler access on the provided lock.
 */
class PingJobScheduler(context: Context, private val lock: ReentrantLock) : JobInfoProvider {
    private val scheduler = context.getSystemService(JobScheduler::class.java)!!

    /**
     * Keeps any job carrying the timestamp extra, whatever service it targets. The nested lock
     * taken in getAllPendingJobs is fine because the lock is reentrant.
     */
    override fun getAllJobs(): MutableList<JobInfo> {
        lock.withLock {
            return getAllPendingJobs().filter {
                it.extras.containsKey("AA_PING_SCHEDULING_TIMESTAMP")
            }.toCollection(ArrayList())
        }
    }

    /**
     * Only PingService jobs without the timestamp extra, the complement of getAllJobs within
     * PingService.
     */
    override fun getPendingJobs(): MutableList<JobInfo> {
        lock.withLock {
            return getAllPendingJobs().filter {
                it.service.className == PingService::class.java.name
            }.filterNot {
                it.extras.containsKey("AA_PING_SCHEDULING_TIMESTAMP")
            }.toCollection(ArrayList())
        }
    }

    fun getAllPendingJobs(): List<JobInfo> = lock.withLock { scheduler.allPendingJobs }

    override fun getJob(id: Int): JobInfo? {
        lock.withLock {
            // getPendingJob exists from API 24; older devices fall back to a linear scan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return scheduler.getPendingJob(id)
            }

            return scheduler.allPendingJobs.firstOrNull { it.id == id }
        }
    }
}
