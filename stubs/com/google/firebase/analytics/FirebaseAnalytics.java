/*
 * Stand-in for Firebase Analytics (firebase-analytics is not served; its server can't be had).
 * While collection is enabled, each logged event is posted as one JSON object (name, params, the
 * user properties, the current screen, the app instance id and the time) on a background thread
 * to the analytics server named by the system property "firebase.analytics.server" (a url on this
 * machine, such as stubs' AthenaServer), at {server}/api/v1/events. Without the setting the
 * events are dropped.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FirebaseAnalytics {

    public static final String SERVER_PROPERTY = "firebase.analytics.server";

    private static FirebaseAnalytics instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "firebase-analytics");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, String> userProperties = new ConcurrentHashMap<>();
    private volatile boolean enabled = true;
    private volatile String screen;
    private volatile String instanceId = UUID.randomUUID().toString();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Forgets the user properties and starts a new app instance id. */
    public void resetAnalyticsData() {
        userProperties.clear();
        instanceId = UUID.randomUUID().toString();
    }

    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        screen = screenName != null ? screenName
                : screenClassOverride != null ? screenClassOverride
                : activity != null ? activity.getClass().getSimpleName() : null;
    }

    public void logEvent(String name, Bundle params) {
        if (!enabled || TextUtils.isEmpty(name)) {
            return;
        }
        try {
            JSONObject event = new JSONObject().put("name", name).put("instanceId", instanceId)
                    .put("time", System.currentTimeMillis()).put("userProperties", new JSONObject(userProperties));
            if (screen != null) {
                event.put("screen", screen);
            }
            JSONObject values = new JSONObject();
            if (params != null) {
                for (String key : params.keySet()) {
                    values.put(key, String.valueOf(params.get(key)));
                }
            }
            event.put("params", values);
            final byte[] body = event.toString().getBytes(StandardCharsets.UTF_8);
            executor.execute(() -> post(body));
        } catch (Exception e) {
            Log.w("FirebaseAnalytics", "event " + name + " dropped: " + e);
        }
    }

    private static void post(byte[] body) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "/api/v1/events").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            Log.w("FirebaseAnalytics", "upload failed: " + e);
        }
    }
}
