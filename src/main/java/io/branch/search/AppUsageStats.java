package io.branch.search;

import android.content.ContentValues;

/**
 * App usage stats model for app usage and screen uptime analytics.
 */
public class AppUsageStats implements TableRow {
  /**
   * The package name of this app usage.
   */
  public final String packageName;

  /**
   * The screen uptime of this package.
   */
  public final long screenUptime;

  /**
   * The timestamp of the last usage of the package.
   */
  public final long lastUsageTimestamp;

  /**
   * The name parameter becomes packageName.
   */
  public AppUsageStats(String name, long screenUptime, long lastUsageTimestamp) {
    this.packageName = name;
    this.screenUptime = screenUptime;
    this.lastUsageTimestamp = lastUsageTimestamp;
  }

  //region TableRow
  @Override public DatabaseTable getTable() {
    return DatabaseTable.app_usage_stats;
  }

  /**
   * The keys must match the column names of the app_usage_stats table.
   */
  @Override public void fillValues(ContentValues values) {
    values.put("package_name", packageName);
    values.put("screen_uptime", screenUptime);
    values.put("last_usage_timestamp", lastUsageTimestamp);
  }
  //endregion

  @Override public boolean equals(Object o) {
    // Equality uses packageName and screenUptime only; lastUsageTimestamp is ignored. A null
    // packageName throws here.
    if (this == o) return true;
    if (o == null || AppUsageStats.class != o.getClass()) return false;
    AppUsageStats that = (AppUsageStats) o;
    return screenUptime == that.screenUptime &&
        packageName.equals(that.packageName);
  }
}
