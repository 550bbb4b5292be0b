package io.branch.search;

import android.text.TextUtils;

import io.branch.search.internal.AnalyticsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualRequest {
    public final String analyticsSource;
    public final String analyticsWindowId;
    /**
     * The request being tracked.
     */
    public final DiscoveryRequest<?> request;
    /**
     * The request API.
     */
    public final String requestApi;
    /**
     * The request ID.
     */
    public final String requestId;
    public final String requestSource;
    /**
     * Stores additional analytics data at the request level (not item specific).
     */
    public final Map<String, Object> requestAnalytics = new ConcurrentHashMap<>();
    /**
     * Extra data stored along with each result entity, set with {@link #putExtras(AnalyticsEntity, Map)}.
     */
    public final Map<AnalyticsEntity, JSONObject> extras = new HashMap<>();
    /**
     * Removed result entities and the reason for each removal.
     */
    public final Map<AnalyticsEntity, String> removals = new HashMap<>();
    /**
     * All the entities to be excluded from the request, added with {@link #exclude(AnalyticsEntity)}.
     */
    public final Set<AnalyticsEntity> excluded = new HashSet<>();
    /**
     * The counter for the rank of the analytics entity stored in the request.
     */
    public final AtomicInteger rankCounter;
    /**
     * Keeps track of the rank of the {@link AnalyticsEntity} that is being added to the request.
     */
    public int rank = 0;
    
    
    /**
     * Gives this request its own rank counter starting at 0; pass a shared AtomicInteger to the
     * six-argument form to number ranks across requests.
     */
    public VirtualRequest(DiscoveryRequest<?> request, String requestApi, String analyticsSource, String analyticsWindowId, String requestId) {
        this(request, requestApi, analyticsSource, analyticsWindowId, requestId, newRankCounter());
    }
    
    /**
     * This form sets the analytics source and window id to the string "null" and keeps the request
     * source instead.
     */
    public VirtualRequest(DiscoveryRequest<?> request, String requestApi, String requestSource, String requestId, AtomicInteger rankCounter) {
        this.request = request;
        // A null or empty id is replaced by a random UUID, so requestId is never empty.
        this.requestId = TextUtils.isEmpty(requestId) ? nextId() : requestId;
        this.requestApi = requestApi;
        this.requestSource = requestSource;
        this.analyticsSource = "null";
        this.analyticsWindowId = "null";
        this.rankCounter = rankCounter;
    }
    
    public VirtualRequest(DiscoveryRequest<?> request, String requestApi, String analyticsSource, String analyticsWindowId, String requestId, AtomicInteger rankCounter) {
        this.request = request;
        this.requestId = TextUtils.isEmpty(requestId) ? nextId() : requestId;
        this.requestApi = requestApi;
        this.analyticsSource = analyticsSource;
        // A null window id becomes the string "null", not a JSON null.
        this.analyticsWindowId = analyticsWindowId == null ? "null" : analyticsWindowId;
        this.requestSource = "null";
        this.rankCounter = rankCounter;
    }
    
    public static String nextId() {
        return UUID.randomUUID().toString();
    }
    
    public static AtomicInteger newRankCounter() {
        return new AtomicInteger(0);
    }

    public void exclude(AnalyticsEntity entity) {
        excluded.add(entity);
    }

    public void putRemovalReason(AnalyticsEntity entity, String reason) {
        removals.put(entity, reason);
    }
    
    public void putExtras(AnalyticsEntity entity, Map<String, String> extrasMap) {
        // Null extras are stored as an empty object, so the entity still counts as returned; a
        // repeat call replaces the earlier extras.
        JSONObject extras = extrasMap == null ? new JSONObject() : new JSONObject(extrasMap);
        this.extras.put(entity, extras);
    }
    
    public void putRequestAnalytics(Map<String, String> analytics) {
        for (Map.Entry<String, String> entry : analytics.entrySet()) {
            // ConcurrentHashMap rejects null values, so null and empty strings are stored as
            // JSONObject.NULL.
            requestAnalytics.put(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? JSONObject.NULL : entry.getValue());
        }
    }
    
    /**
     * rank advances for every entity passed in, with or without extras, so ranks reflect position
     * among all of them. Example: calling this for A without extras, then B with extras, gives B
     * rank 1.
     */
    public void recordRank(AnalyticsEntity entity) {
        if (!extras.containsKey(entity)) {
            rank++;
            return;
        }
        
        try {
            extras.get(entity).put("rank", rank);
        } catch (JSONException e) {
            BranchLog.logException("VirtualRequest.deleteAll", e);
        } finally {
            rank++;
        }
    }
    
    public JSONObject createTrackingJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("request_id", requestId);
            
            if (!requestAnalytics.isEmpty()) {
                jo.put("request_level_analytics", new JSONObject(requestAnalytics));
            }
            
            JSONArray removalEntities = new JSONArray();
            // Removed entities with no entry in extras get a null extras value, which JSONObject.put
            // treats as removing the key.
            for (Map.Entry<AnalyticsEntity, String> i : removals.entrySet()) {
                JSONObject removedEntity = i.getKey().toFailureJson(i.getValue());
                removedEntity.put("extras", extras.get(i.getKey()));
                removalEntities.put(removedEntity);
            }
            jo.put("removals", removalEntities);
            
            // Lists entities with extras that are neither removed nor excluded; HashMap order is
            // unspecified, so array order carries no rank.
            JSONArray returnedEntities = new JSONArray();
            for (Map.Entry<AnalyticsEntity, JSONObject> i : extras.entrySet()) {
                if (!removals.containsKey(i.getKey()) && !excluded.contains(i.getKey())) {
                    JSONObject item = i.getKey().toLinkJson();
                    if (i.getValue() != null && i.getValue().length() != 0) {
                        item.put("extras", i.getValue());
                    }
                    returnedEntities.put(item);
                }
            }
            jo.put("results_after", returnedEntities);
        } catch (JSONException exception) {
            BranchLog.logException("VirtualRequest.createTrackingJson", exception);
        }
        return jo;
    }

    public void putEmptyExtras(AnalyticsEntity entity) {
        putExtras(entity, null);
    }
    
    /**
     * Ends tracking of this request.
     */
    public void endTracking() {
        JSONObject trackingData = createTrackingJson();
        try {
            // putOpt skips null values, so a null request or API leaves its key out.
            trackingData.putOpt("request", request.toJson());
            trackingData.putOpt("request_api", requestApi);
            
        } catch (JSONException e) {
            BranchLog.logException("VirtualRequest.endTracking", e);
        }
        
        SdkInstance.getInstance().debugJson("virtual_request", trackingData, false);
        
        UnifiedVirtualRequestEntity event = request.createEvent(requestId, requestApi);
        List<UnifiedEntity> returnedEntities = new ArrayList<>();
        
        // Uses the same filter as results_after so both reports list the same entities.
        for (AnalyticsEntity entity : extras.keySet()) {
            if (!removals.containsKey(entity) && !excluded.contains(entity)) {
                returnedEntities.add(entity.toEventRecord());
            }
        }
        
        SdkInstance.getInstance().getLocalInterface().trackEvents(event, returnedEntities);
    }
    
    /**
     * Returns the value before incrementing, so the first rank is 0.
     */
    public int nextRank() {
        return rankCounter.getAndAdd(1);
    }
}
