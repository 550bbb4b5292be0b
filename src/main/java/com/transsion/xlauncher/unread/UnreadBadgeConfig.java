package com.transsion.xlauncher.unread;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The online config of the unread badges (the "unread_badge_config" object), kept in the
 * "unread_badge_config" preferences so it is there from the start of the next run.
 */
public class UnreadBadgeConfig {

    private static final String PREFS = "unread_badge_config";
    private static final String KEY_CONFIG = "config";

    private SharedPreferences prefs;
    private JSONObject config = new JSONObject();

    /** Reads the config kept by an earlier run. */
    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_CONFIG, "");
        try {
            config = TextUtils.isEmpty(stored) ? new JSONObject() : new JSONObject(stored);
        } catch (Exception e) {
            config = new JSONObject();
        }
    }

    public void load(Context context) {
        init(context);
    }

    /** Takes a new config and keeps it. */
    public void parseConfig(JSONObject json) {
        config = json;
        if (prefs != null) {
            prefs.edit().putString(KEY_CONFIG, json.toString()).apply();
        }
    }

    public void update(JSONObject json) {
        parseConfig(json);
    }

    public JSONObject getConfig() {
        return config;
    }
}
