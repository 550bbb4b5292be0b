/*
 * Base for requests that serialize to JSON for the API. toJson writes the current time and, when
 * extras are set, nests them under the configured request-extra key. buildJson starts from that
 * object and adds device info and configuration. T is the concrete request's own type.
 */
package io.branch.search;

import androidx.annotation.NonNull;

import io.branch.search.internal.KBranchRemoteConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DiscoveryRequest<T extends DiscoveryRequest<T>> {

    public static final String extraKey = BranchConfiguration.KEYS.RequestExtra.toString();

    /**
     * Additional parameters for extra functionality.
     */
    public final Map<String ,Object> extras = new HashMap<>();

    /**
     * Create a client event
     */
    public UnifiedVirtualRequestEntity createEvent(String requestId, String namespace) {
        return new UnifiedVirtualRequestEntity(requestId, System.currentTimeMillis(), namespace, null, null);
    }

    /**
     * Synchronized only against other synchronized methods of this request, since extras is a
     * plain HashMap. An empty map adds no extras object, and putOpt skips any extra whose value is
     * null.
     */
    @NonNull public synchronized JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.putOpt("utc_timestamp", System.currentTimeMillis());
            if(!extras.keySet().isEmpty()) {
                final JSONObject extraObj = new JSONObject();
                for(String key : extras.keySet()) extraObj.putOpt(key,  extras.get(key));
                json.putOpt(extraKey, extraObj);
            }
        } catch (JSONException jsonException) {
            BranchLog.logException("BranchDiscoveryRequest.toJson", jsonException);
        }
        return json;
    }

    public JSONObject buildJson(
            @NonNull AppEnvironment env,
            @NonNull BranchConfiguration config,
            @NonNull BranchDeviceInfo deviceInfo,
            @NonNull KBranchRemoteConfiguration remoteConfiguration
    ) {
        // Starting from toJson means every built request carries the timestamp and the extras
        // before the device info and configuration are added.
        JSONObject json = toJson();
        deviceInfo.addTo(json);
        config.applyTo(json, env, remoteConfiguration);
        return json;
    }
}
