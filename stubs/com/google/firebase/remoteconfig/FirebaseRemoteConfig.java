/*
 * Stand-in for Firebase Remote Config (firebase-config is not served; its server can't be had).
 * fetch reads the app's values as one JSON object from the config server named by the system
 * property "remoteconfig.server" (a url on this machine, such as stubs' ConfigServer), at
 * {server}/remoteconfig?app=<package>; activate makes the fetched values the ones the getters read.
 * Without the setting, fetch fails and the getters give their defaults ("", false, 0).
 */
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {

    public static final String SERVER_PROPERTY = "remoteconfig.server";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "remote-config");
        thread.setDaemon(true);
        return thread;
    });

    private volatile JSONObject active = new JSONObject();
    private volatile JSONObject fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The state of this instance; only the settings in use are kept. */
    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        setConfigSettings(settings);
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return fetch(0);
    }

    /** Fetches on a background thread; the values wait for activate. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                fetched = download();
                source.setResult(null);
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** True when fetched values were made active. */
    public Task<Boolean> activate() {
        return Tasks.forResult(activateFetched());
    }

    public boolean activateFetched() {
        JSONObject values = fetched;
        if (values == null) {
            return false;
        }
        active = values;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        return active.optString(key, "");
    }

    public boolean getBoolean(String key) {
        String value = active.optString(key, "");
        return "true".equalsIgnoreCase(value) || "1".equals(value) || "yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(active.optString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject download() throws Exception {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            throw new IOException("no config server set (" + SERVER_PROPERTY + ")");
        }
        String app = Application.getProcessName();
        String url = Uri.parse(server).buildUpon().appendPath("remoteconfig")
                .appendQueryParameter("app", app == null ? "" : app).build().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("config server answered " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}
