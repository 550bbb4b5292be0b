/*
 * Forwards analytics events from the overlay's AnalyticsSink to AnalyticsManager. The launcher is
 * held only through a weak reference, so this sink, which LauncherClient keeps across reconnects,
 * does not keep it reachable.
 */
package com.android.overlay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import ads.analytics.AnalyticsManager;
import com.android.launcher3.Launcher;
import com.bravotix.zeroscreen.overlay.api.AnalyticsSink;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class OverlayCallbacks implements AnalyticsSink, Handler.Callback  {

    private final WeakReference<Launcher> launcherRef;

    public OverlayCallbacks(Launcher launcher) {
        launcherRef = new WeakReference<>(launcher);
    }

    @Override
    public void postAthenaCountEvent(int functionId, String tag, String label, int what, int att1) {
        AnalyticsManager.reportAthenaCount(functionId, tag, label, what, att1);
    }

    @Override
    public void postAthenaEvent(int functionId, String tag, Bundle bundle) {
        AnalyticsManager.reportAthenaEvent(functionId, tag, bundle);
    }

    @Override
    public void postEvent(String tag, Bundle bundle) {
        AnalyticsManager.reportFbEvent(tag, bundle);
    }

    /**
     * This is the only method that needs the launcher; its events are dropped once the launcher
     * has been collected.
     */
    @Override
    public void postTagEvent(String tag, String label) {
        if (launcherRef != null && launcherRef.get() != null) {
            AnalyticsManager.reportScreen(launcherRef.get(), tag, label);
        }
    }

    @Override
    public void setUserProperty(String key, String data) {
        AnalyticsManager.reportUserProperty(key, data);
    }

    /**
     * Returning false leaves every message to the Handler's own handleMessage().
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
