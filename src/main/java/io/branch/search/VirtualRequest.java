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
    public final String h;
    public final String i;
    /**
     * The request being tracked.
     */
    public final c6<?> a;
    /**
     * The request API.
     */
    public final String g;
    /**
     * The request ID.
     */
    public final String f;
    public final String j;
    /**
     * Stores additional analytics data at the request level (not item specific).
     */
    public final Map<String, Object> b = new ConcurrentHashMap<>();
    /**
     * Extra data stored along with each result entity, set with {@link #d(AnalyticsEntity, Map)}.
     */
    public final Map<AnalyticsEntity, JSONObject> c = new HashMap<>();
    /**
     * Removed result entities and the reason for each removal.
     */
    public final Map<AnalyticsEntity, String> d = new HashMap<>();
    /**
     * All the entities to be excluded from the request, added with {@link #b(AnalyticsEntity)}.
     */
    public final Set<AnalyticsEntity> e = new HashSet<>();
    /**
     * The counter for the rank of the analytics entity stored in the request.
     */
    public final AtomicInteger k;
    /**
     * Keeps track of the rank of the {@link AnalyticsEntity} that is being added to the request.
     */
    public int l = 0;
    
    
    /**
     * Gives this request its own rank counter starting at 0; pass a shared AtomicInteger to the
     * six-argument form to number ranks across requests.
     */
    public VirtualRequest(c6<?> request, String requestApi, String analyticsSource, String analyticsWindowId, String requestId) {
        this(request, requestApi, analyticsSource, analyticsWindowId, requestId, f());
    }
    
    /**
     * This form sets the analytics source and window id to the string "null" and keeps the request
     * source instead.
     */
    public VirtualRequest(c6<?> request, String requestApi, String requestSource, String requestId, AtomicInteger rankCounter) {
        this.a = request;
        // A null or empty id is replaced by a random UUID, so f is never empty.
        this.f = TextUtils.isEmpty(requestId) ? a() : requestId;
        this.g = requestApi;
        this.j = requestSource;
        this.h = "null";
        this.i = "null";
        this.k = rankCounter;
    }
    
    public VirtualRequest(c6<?> request, String requestApi, String analyticsSource, String analyticsWindowId, String requestId, AtomicInteger rankCounter) {
        this.a = request;
        this.f = TextUtils.isEmpty(requestId) ? a() : requestId;
        this.g = requestApi;
        this.h = analyticsSource;
        // A null window id becomes the string "null", not a JSON null.
        this.i = analyticsWindowId == null ? "null" : analyticsWindowId;
        this.j = "null";
        this.k = rankCounter;
    }
    
    public static String a() {
        return UUID.randomUUID().toString();
    }
    
    public static AtomicInteger f() {
        return new AtomicInteger(0);
    }

    public void b(AnalyticsEntity entity) {
        e.add(entity);
    }

    public void c(AnalyticsEntity entity, String reason) {
        d.put(entity, reason);
    }
    
    public void d(AnalyticsEntity entity, Map<String, String> extrasMap) {
        // Null extras are stored as an empty object, so the entity still counts as returned; a
        // repeat call replaces the earlier extras.
        JSONObject extras = extrasMap == null ? new JSONObject() : new JSONObject(extrasMap);
        c.put(entity, extras);
    }
    
    public void e(Map<String, String> analytics) {
        for (Map.Entry<String, String> entry : analytics.entrySet()) {
            // ConcurrentHashMap rejects null values, so null and empty strings are stored as
            // JSONObject.NULL.
            b.put(entry.getKey(), TextUtils.isEmpty(entry.getValue()) ? JSONObject.NULL : entry.getValue());
        }
    }
    
    /**
     * l advances for every entity passed in, with or without extras, so ranks reflect position
     * among all of them. Example: calling this for A without extras, then B with extras, gives B
     * rank 1.
     */
    public void g(AnalyticsEntity entity) {
        if (!c.containsKey(entity)) {
            l++;
            return;
        }
        
        try {
            c.get(entity).put("rank", l);
        } catch (JSONException e) {
            g4.f("VirtualRequest.deleteAll", e);
        } finally {
            l++;
        }
    }
    
    public JSONObject createTrackingJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("request_id", f);
            
            if (!b.isEmpty()) {
                jo.put("request_level_analytics", new JSONObject(b));
            }
            
            JSONArray removalEntities = new JSONArray();
            // Removed entities with no entry in c get a null extras value, which JSONObject.put
            // treats as removing the key.
            for (Map.Entry<AnalyticsEntity, String> i : d.entrySet()) {
                JSONObject removedEntity = i.getKey().p(i.getValue());
                removedEntity.put("extras", c.get(i.getKey()));
                removalEntities.put(removedEntity);
            }
            jo.put("removals", removalEntities);
            
            // Lists entities with extras that are neither removed nor excluded; HashMap order is
            // unspecified, so array order carries no rank.
            JSONArray returnedEntities = new JSONArray();
            for (Map.Entry<AnalyticsEntity, JSONObject> i : c.entrySet()) {
                if (!d.containsKey(i.getKey()) && !e.contains(i.getKey())) {
                    JSONObject item = i.getKey().o();
                    if (i.getValue() != null && i.getValue().length() != 0) {
                        item.put("extras", i.getValue());
                    }
                    returnedEntities.put(item);
                }
            }
            jo.put("results_after", returnedEntities);
        } catch (JSONException exception) {
            g4.f("VirtualRequest.createTrackingJson", exception);
        }
        return jo;
    }

    public void i(AnalyticsEntity entity) {
        d(entity, null);
    }
    
    /**
     * Ends tracking of this request.
     */
    public void endTracking() {
        JSONObject trackingData = createTrackingJson();
        try {
            // putOpt skips null values, so a null request or API leaves its key out.
            trackingData.putOpt("request", a.b());
            trackingData.putOpt("request_api", g);
            
        } catch (JSONException e) {
            g4.f("VirtualRequest.endTracking", e);
        }
        
        j7.F().d("virtual_request", trackingData, false);
        
        tb event = a.a(f, g);
        List<pa> returnedEntities = new ArrayList<>();
        
        // Uses the same filter as results_after so both reports list the same entities.
        for (AnalyticsEntity entity : c.keySet()) {
            if (!d.containsKey(entity) && !e.contains(entity)) {
                returnedEntities.add(entity.t());
            }
        }
        
        j7.F().G().j(event, returnedEntities);
    }
    
    /**
     * Returns the value before incrementing, so the first rank is 0.
     */
    public int k() {
        return k.getAndAdd(1);
    }
}
