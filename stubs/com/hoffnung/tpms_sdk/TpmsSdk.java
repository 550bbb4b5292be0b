package com.hoffnung.tpms_sdk;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device maker's TPMS SDK, a device service that keeps which apps use which of
 * the maker's services; the SDK can't be had. This one keeps the records made in this process,
 * in memory: report(2, "host_palm_app", package) records that the package hosts the PalmID
 * sign-in. Nothing is sent anywhere and no callback is made.
 */
public class TpmsSdk {

    /** Told about a report's outcome; the stand-in never calls it. */
    public interface Callback {
    }

    private static volatile TpmsSdk instance;

    private final Map<String, String> records = new ConcurrentHashMap<>();

    private TpmsSdk() {
    }

    /** Null until init. */
    public static TpmsSdk getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new TpmsSdk();
        }
    }

    public void report(int type, String key, String value, Callback callback) {
        records.put(type + ":" + key, value);
    }
}
