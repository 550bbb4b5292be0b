/*
 * Keeps one SharedPreferences handle per SharedPrefsName and reports matching preference files as
 * diagnostics. getPrefs opens each store under the name built by the enum, which carries a "BNC_"
 * prefix, and caches it in a static map so later calls reuse it. addSharedPrefsDiagnostics scans
 * the app's shared_prefs directory for files with that same prefix and writes each file's name,
 * absolute path and size into the given JSON under "shared_prefs".
 */
package io.branch.search;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchSharedPrefs {
    /**
     * Keyed by enum constant, so it holds at most one handle per constant.
     */
    public static final Map<SharedPrefsName, SharedPreferences> instances = new HashMap<>();

    public static SharedPreferences getPrefs(Context c, SharedPrefsName update) {
        if (instances.containsKey(update)) {
            return instances.get(update);
        }

        // The first request for a name opens the store; for example, analytics opens
        // BNC_analytics.
        SharedPreferences prefs = c.getSharedPreferences(update.getPrefsName(), Context.MODE_PRIVATE);
        instances.put(update, prefs);
        return prefs;
    }

    public static void addSharedPrefsDiagnostics(final SdkInstance in, final JSONObject json) {
        final Context context = in.getContext();

        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        // With no directory, nothing is added to json, not even an empty array.
        if (!prefsDir.exists() || !prefsDir.isDirectory()) {
            return;
        }

        File[] prefFiles = prefsDir.listFiles();
        if (prefFiles == null) {
            return;
        }

        JSONArray allPrefs = new JSONArray();

        for (File prefFile : prefFiles) {
            // Only files whose names start with the BNC_ prefix used by getPrefsName are listed,
            // and any other file in the directory is skipped.
            if (!prefFile.getName().startsWith("BNC_")) continue;

            try {
                JSONObject prefObject = new JSONObject();
                prefObject.putOpt("name", prefFile.getName());
                prefObject.putOpt("full_name", prefFile.getAbsolutePath());
                prefObject.putOpt("bytes", prefFile.length());

                allPrefs.put(prefObject);
            } catch (JSONException | SecurityException e) {
                in.warn("BranchSharedPrefs.loadSharedPrefsDiagnostics", e);
            }
        }

        try {
            // The array is put even when no file matched, so the key is then present but empty.
            json.putOpt("shared_prefs", allPrefs);
        } catch (JSONException e) {
            in.error("BranchSharedPrefs.loadSharedPrefsDiagnostics",
                    "failed while inserting \"shared_prefs\" key", e);
        }
    }

    public enum SharedPrefsName {
        analytics,
        remote_config,
        raw_db,
        room_db,
        picasso,
        bundle_update_lock,
        user_agent,
        async_update_lock,
        ;

        /**
         * Built from the constant's name, so renaming a constant changes which store it opens.
         */
        public String getPrefsName() {
            return "BNC_" + this;
        }
    }
}
