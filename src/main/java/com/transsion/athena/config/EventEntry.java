package com.transsion.athena.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings of one app id: whether it reports, and where its events go.
 */
public class EventEntry {
    public int appId;
    public boolean enabled = true;
    public String url;

    public EventEntry(int appId) {
        this.appId = appId;
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("appId", appId).put("enabled", enabled).put("url", url == null ? "" : url).toString();
    }

    public static EventEntry fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        EventEntry entry = new EventEntry(object.getInt("appId"));
        entry.enabled = object.optBoolean("enabled", true);
        String url = object.optString("url", "");
        entry.url = url.isEmpty() ? null : url;
        return entry;
    }
}
