/*
 * Runnable that reads recent-app data from a HostProxy on whatever thread runs it, then posts the
 * list to the main thread, where RecentAppDataModel.updateRecentApps receives it with the stored
 * callback.
 */
package app.card;

import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.util.ThreadUtils;

import java.util.List;
import java.util.Objects;

public final class RecentAppsTask implements Runnable {
  public final RecentAppDataModel dataSource;
  public final HostProxy proxy;
  public final IDataCallBack callback;

  @Override public final void run() {
    RecentAppDataModel dataSource = this.dataSource;
    HostProxy proxy = this.proxy;
    IDataCallBack callback = this.callback;
    // Throws NullPointerException before any proxy call if no data model was given.
    Objects.requireNonNull(dataSource);
    final List recentAppsData = proxy.getRecentAppsData();
    ThreadUtils.runOnMainThread(() -> {
        dataSource.updateRecentApps(recentAppsData, callback);
    });
  }

  public RecentAppsTask(RecentAppDataModel dataSource, HostProxy proxy, IDataCallBack callback) {
    this.dataSource = dataSource;
    this.proxy = proxy;
    this.callback = callback;
  }
}
