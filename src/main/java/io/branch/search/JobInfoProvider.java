package io.branch.search;

import android.app.job.JobInfo;

import java.util.List;

/**
 * Provides job info.
 */
public interface JobInfoProvider {
  /**
   * @return the pending jobs
   */
  List<JobInfo> getPendingJobs();

  /**
   * @return all jobs
   */
  List<JobInfo> getAllJobs();

  /**
   * @param jobId the id of the job to get
   * @return the JobInfo of the given job
   */
  JobInfo getJob(int jobId);

}
