package com.transsion.ga;

import android.content.Context;

import com.transsion.athena.config.ConfigKeys;
import com.transsion.athena.data.TrackData;
import com.transsion.athena.manager.AthenaManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the analytics SDK: init once with the app's id, then track events under an app id
 * (getInstance) with a tid. Events are queued and sent by AthenaManager.
 */
public class AthenaAnalytics {

    private static final Map<Long, AthenaAnalytics> INSTANCES = new ConcurrentHashMap<>();

    private final long appId;

    private AthenaAnalytics(long appId) {
        this.appId = appId;
    }

    public static void init(Context context, String channel, int appId, boolean debug, boolean preInstall) {
        ConfigKeys.setLogEnabled(debug);
        AthenaManager.getInstance().init(context, appId, preInstall);
    }

    public static AthenaAnalytics getInstance(long appId) {
        AthenaAnalytics analytics = INSTANCES.get(appId);
        if (analytics == null) {
            analytics = new AthenaAnalytics(appId);
            INSTANCES.put(appId, analytics);
        }
        return analytics;
    }

    public static void setEnabled(boolean enabled) {
        AthenaManager.getInstance().setEnabled(enabled);
    }

    public static void setDebugMode(boolean debug) {
        ConfigKeys.setLogEnabled(debug);
    }

    /** The tid whose events carry the device info. */
    public static void setAppId(long deviceTid) {
        AthenaManager.getInstance().registerDeviceTid(deviceTid);
    }

    public void track(String eventName, TrackData data, long tid) {
        AthenaManager.getInstance().track((int) appId, eventName, data, tid);
    }
}
