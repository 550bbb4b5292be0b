package io.branch.search;

/**
 * Handle of a listener which can be started and stopped.
 */
public interface ListenerHandle {

  /**
   * Starts listening.
   */
  void onStart();

  /**
   * Stops listening.
   */
  void onStop();
}
