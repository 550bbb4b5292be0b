package com.transsion.athena.data;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The values of one tracked event, as JSON: a counter per key ({"cnt": count, "type": type}) and
 * whole bundles under their key.
 */
public class TrackData {

    private final JSONObject json = new JSONObject();

    /** Counts the key: count times, with the given type. */
    public TrackData add(String key, int count, int type) {
        try {
            json.put(key, new JSONObject().put("cnt", count).put("type", type));
        } catch (JSONException ignored) {
            // key is never null here
        }
        return this;
    }

    public TrackData addTrack(String key, int count, int type) {
        return add(key, count, type);
    }

    /** Puts the bundle's values under the key. */
    public TrackData addBundle(String key, Bundle bundle) {
        JSONObject values = new JSONObject();
        try {
            for (String name : bundle.keySet()) {
                values.put(name, JSONObject.wrap(bundle.get(name)));
            }
            json.put(key, values);
        } catch (JSONException ignored) {
            // bundle keys are never null
        }
        return this;
    }

    public JSONObject toJson() {
        return json;
    }
}
