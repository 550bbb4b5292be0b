package io.branch.search;

/**
 * Notified when the SDK is activated and deactivated.
 */
public interface SdkActivationListener {

  /**
   * The SDK was activated.
   */
  void onSdkActivated();

  /**
   * The SDK was deactivated.
   */
  void onSdkDeactivated();
}
