/*
 * Declares the analytics reporting calls: a user property, the current screen for an Activity,
 * generic events with Bundle parameters, and two postAthena event variants that also take a count.
 */
package app.analytics;

import android.app.Activity;
import android.os.Bundle;

public interface AnalyticsTracker {
    // 上报用户属性
    void setUserProperty(String name, String value);
    // 更改screen name
    void setCurrentScreen(Activity activity, String name, String className);
    // 上报事件
    void postEvent(String event, Bundle params);


    // Athena 平台的事件上报
    void postAthenaEvent(int count, String event, Bundle params);
    void postAthenaCountEvent(int count, String action, String category, int size, int depCount);
}
