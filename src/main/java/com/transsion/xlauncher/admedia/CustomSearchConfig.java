package com.transsion.xlauncher.admedia;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The online config of the custom search page (the "custom_search_config" object: "enable" and
 * "url"), kept in the "custom_search_config" preferences so it is there from the start of the next
 * run.
 */
public class CustomSearchConfig {

    private static final String PREFS = "custom_search_config";
    private static final String KEY_ENABLE = "enable";
    private static final String KEY_URL = "url";

    private SharedPreferences prefs;
    private boolean enabled;
    private String url = "";

    /** Reads the config kept by an earlier run. */
    public void load(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        enabled = prefs.getBoolean(KEY_ENABLE, false);
        url = prefs.getString(KEY_URL, "");
    }

    /** Takes a new config and keeps it. */
    public void update(JSONObject json) {
        enabled = json.optBoolean(KEY_ENABLE, false);
        url = json.optString(KEY_URL, "");
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_ENABLE, enabled).putString(KEY_URL, url).apply();
        }
    }

    /** Drops the preferences handle; the values stay until the next load. */
    public void release() {
        prefs = null;
    }

    /** On when the config enables it and names a page. */
    public boolean isEnabled() {
        return enabled && !TextUtils.isEmpty(url);
    }

    public String getUrl() {
        return url;
    }
}
