/*
 * Enumerates trace categories, each holding a fixed string label set by its constructor and
 * exposed through the public field or getLabel; some labels differ from their constant names in
 * spelling.
 */
package io.branch.search;

public enum TraceCategory {
  DEBUG("DEBUG"),
  ProcessLifecycle("process-lifecycle"),
  Init("branch-init"),
  UserAgentFetch("UserAgentFetch"),
  NetworkRequests("network-requests"),
  ContentProviderRequests("content-provider-request"),
  ScheduledJobRuns("scheduled-job-runs"),
  UnhandledCoroutineException("unhandled-coroutine-exception"),
  UncaughtExceptionHandler("uncaught-exception-handler"),
  Database("database"),
  AppUsage("app-usage");

  public final String label;

  TraceCategory(String s) {
    this.label = s;
  }

  public final String getLabel() {
    return this.label;
  }
}
