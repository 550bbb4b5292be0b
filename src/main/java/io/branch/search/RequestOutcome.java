package io.branch.search;

/**
 * Outcome of a request.
 */
public enum RequestOutcome {
  /**
   * The request timed out.
   */
  Timeout,

  /**
   * The request was sent.
   */
  Requested
}
