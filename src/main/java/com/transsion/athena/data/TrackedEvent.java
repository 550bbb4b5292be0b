package com.transsion.athena.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracked event as it is stored: its app id, tid, name, values and time. Type 1 (device info)
 * and 2 (realtime) are stored with high priority.
 */
public class TrackedEvent {
    public long id;
    public int appId;
    public long tid;
    public String name;
    public String data;
    public long time;
    public int type;

    public int getType() {
        return type;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("appId", appId).put("tid", tid).put("name", name)
                .put("data", data == null ? JSONObject.NULL : new JSONObject(data)).put("time", time);
    }
}
