package io.branch.search;

/**
 * Interface used to control a service and to listen for changes.
 */
public interface Controller {
  /**
   * @return whether the binding was started.
   */
  boolean bind();

  /**
   * Stops the service.
   */
  void stop();

  /**
   * Sets the callback interface to be notified of connection state changes.
   *
   * @param listener the callback interface to be called
   */
  void setListener(Listener listener);

  /**
   * A callback interface to listen for {@link IBranchSearchService} connection changes.
   */
  interface Listener {

    /**
     * Notification that a new service was connected.
     *
     * @param service the newly received service
     */
    void onResult(IBranchSearchService service);

    /**
     * Notification that the service failed to connect.
     */
    void onFailed();

    /**
     * Notification that the binding died.
     */
    void onBindingDied();

    /**
     * Notification that the connection was stopped.
     */
    void onStopped();
  }

}
