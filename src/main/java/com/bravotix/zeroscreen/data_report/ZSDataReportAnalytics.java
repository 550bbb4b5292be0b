/*
 * Static reporting facade that forwards analytics calls to the HostProxy held by
 * ZeroScreenProxyImpl.sZeroScreenManager. Each method except setGlobalAnalytics fetches that proxy
 * anew on every call. It returns without sending when the manager or proxy is null or the debug
 * flag is on, so nothing is queued for later. The debug flag stays false until setGlobalAnalytics
 * sets it.
 */
package com.bravotix.zeroscreen.data_report;

import android.app.Activity;
import android.os.Bundle;

import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;

public class ZSDataReportAnalytics {
    private static boolean sDebug = false;
    /** The launcher process's tracker (the host's own reporting), set once analytics start. */
    private static app.analytics.AnalyticsTracker sTracker;

    /**
     * With debug true, every later report is muted until this is called again with false.
     */
    public static void setGlobalAnalytics(app.analytics.AnalyticsTracker tracker, boolean debug) {
        sTracker = tracker;
        sDebug = debug;
    }

    public static void postAdEvent(String value) {
        // Logged before the null and debug checks, so it appears even when nothing is sent.
        ZLog.i("postAdEvent", "value=" + value);
        if (ZeroScreenProxyImpl.sZeroScreenManager == null) return;
        HostProxy hostProxyImpl =ZeroScreenProxyImpl.sZeroScreenManager.getHostProxyImpl();

        if (hostProxyImpl == null) return;
        if (sDebug) return;
        Bundle bundle = new Bundle();
        bundle.putString("action", value);
        // The event name follows the platform checks, tested in this order: "onCreate_event" when
        // Utils.isHios() holds, else "ADThemeDLImpression" when Utils.isXos() holds; if neither
        // holds, the bundle is dropped.
        if (Utils.isHios()) {
            hostProxyImpl.postEvent("onCreate_event", bundle);
        } else if (Utils.isXos()) {
            hostProxyImpl.postEvent("ADThemeDLImpression", bundle);
        }
    }
    public static void postAthenaCountEvent(int tid, String name){
        if (ZeroScreenProxyImpl.sZeroScreenManager == null) return;
        HostProxy hostProxyImpl =ZeroScreenProxyImpl.sZeroScreenManager.getHostProxyImpl();

        if (hostProxyImpl==null) return;
        if (sDebug) return;
        // Sends the fixed field name "cnt" with 1 and 1 as the last two arguments.
        hostProxyImpl.postAthenaCountEvent(tid, name, "cnt", 1, 1);
    }
    public static void postAthenaEvent(int tid, String name, Bundle bundle){
        if (ZeroScreenProxyImpl.sZeroScreenManager == null) return;
        HostProxy hostProxyImpl =ZeroScreenProxyImpl.sZeroScreenManager.getHostProxyImpl();

        // Posting and logging exclude each other: in debug mode the event is only logged, and in
        // normal mode a null proxy means nothing is posted or logged.
        if (hostProxyImpl != null && !sDebug) {
            hostProxyImpl.postAthenaEvent(tid, name, bundle);
        }
        if (sDebug){
            ZLog.d("ZSDataReportAnalytics","reportAthenaTrackingEvent: tid " + tid + " eventName " + name + " bundle " + bundle);
        }
    }

    /**
     * 上报 eventName 事件
     */
    public static void postEvent(String eventName) {
        if (ZeroScreenProxyImpl.sZeroScreenManager == null) return;
        HostProxy hostProxyImpl =ZeroScreenProxyImpl.sZeroScreenManager.getHostProxyImpl();

        if (hostProxyImpl==null) return;
        if (sDebug) return;
        // Behaves the same as postEvent(eventName, null).
        hostProxyImpl.postEvent(eventName, null);
    }

    /**
     * 上报当前页面
     */
    public static void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        if (ZeroScreenProxyImpl.sZeroScreenManager == null) return;
        HostProxy hostProxyImpl =ZeroScreenProxyImpl.sZeroScreenManager.getHostProxyImpl();

        if (hostProxyImpl==null) return;
        if (sDebug) return;
        hostProxyImpl.setCurrentScreen(activity, screenName, screenClass);
    }

    /**
     * 设置用户属性
     */
    public static void setUserProperty(String key, String value) {
        if (ZeroScreenProxyImpl.sZeroScreenManager == null) return;
        HostProxy hostProxyImpl =ZeroScreenProxyImpl.sZeroScreenManager.getHostProxyImpl();

        if (hostProxyImpl==null) return;
        if (sDebug) return;
        hostProxyImpl.setUserProperty(key, value);
    }

    /**
     * 上报业务数据
     */
    public static void postEvent(String eventName, Bundle params) {
        if (ZeroScreenProxyImpl.sZeroScreenManager == null) return;
        HostProxy hostProxyImpl =ZeroScreenProxyImpl.sZeroScreenManager.getHostProxyImpl();

        if (hostProxyImpl==null) return;
        if (sDebug) return;
        hostProxyImpl.postEvent(eventName, params);
    }
}
