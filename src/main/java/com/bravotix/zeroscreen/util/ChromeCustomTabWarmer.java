/*
 * A singleton Runnable that connects to the Chrome Custom Tabs service with the application
 * context and initializes it, logging any exception instead of letting it reach the running
 * thread.
 */
package com.bravotix.zeroscreen.util;

import androidx.browser.customtabs.CustomTabsClient;

import app.launcher.util.AppHelper;
import app.util.CommonUtils;

public final class ChromeCustomTabWarmer implements Runnable {
  public static final ChromeCustomTabWarmer INSTANCE = new ChromeCustomTabWarmer();
  @Override
  public final void run() {
    try {
      CustomTabsClient.connectAndInitialize(AppHelper.getAppContext(), "com.android.chrome");
    } catch (Exception e) {
      CommonUtils.zLogErrorException(" CustomTabsClient.connectAndInitialize error: ", e, "CustomTabHelper");
    }
  }

  private ChromeCustomTabWarmer() {}
}
