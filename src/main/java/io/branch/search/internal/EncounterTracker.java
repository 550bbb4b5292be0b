/*
 * Collects impression data for a session in three places: a tracker for each view, timed
 * encounters grouped by an integer hash, and a cache of impression JSON strings grouped by API.
 * buildReport joins the cache with the encounters by looking up each cached string's hashCode, so
 * encounters must be stored under that same value for an item to appear in the report. reset and
 * stopAll both complete every view tracker and drop all encounters; only reset also empties the
 * cache.
 */
package io.branch.search.internal;

import android.view.View;

import androidx.annotation.NonNull;

import io.branch.search.CacheStore;
import io.branch.search.ImpressionStore;
import io.branch.search.ImpressionTracker;
import io.branch.search.SdkAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Keeps track of an encounter.
 */
public class EncounterTracker {
    /**
     * Weak keys let a View be garbage-collected once nothing else holds it, which also removes its
     * tracker from this map.
     */
    public final Map<View, ImpressionTracker> viewTrackers = new WeakHashMap<>();
    /**
     * Each list is kept in start order, and only its last entry is expected to still be open.
     */
    public final Map<Integer, List<AnalyticsEntity.Encounter>> encounters = new ConcurrentHashMap<>();
    public final CacheStore cache = new ImpressionStore();

    /**
     * Clears the current report data.
     */
    public void reset() {
        stopAll();
        cache.clear();
    }

    /**
     * Complete an exiting encounter.
     *
     * @param hashCode the hash code of the item being encounted.
     * @param now      the time of the encounter.
     */
    public void endEncounter(int hashCode, long now) {
        List<AnalyticsEntity.Encounter> hashEncounters = encounters.get(hashCode);
        if (hashEncounters != null) {
            // Expects a stored list to hold at least one encounter. Only the last encounter is
            // closed, and one that is already finished is left unchanged.
            AnalyticsEntity.Encounter last = hashEncounters.get(hashEncounters.size() - 1);
            if (!last.isFinished()) {
                last.finish(now);
            }
        }
    }

    public final void stopAll() {
        Iterator<ImpressionTracker> iterator = viewTrackers.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().completeImpression();
        }
        // Encounters are dropped but the cache is kept, so a later report lists no result
        // impressions for the cached items.
        encounters.clear();
    }

    /**
     * Pauses any trackers that are visible.
     */
    public void pauseVisible() {
        Iterator<ImpressionTracker> iterator = viewTrackers.values().iterator();
        while (iterator.hasNext()) {
            ImpressionTracker tracker = iterator.next();
            // Trackers with nothing pending are left alone, and the encounters map is not touched.
            if (tracker.hasPending()) {
                tracker.completeImpression();
            }
        }
    }

    /**
     * Builds a report of all of the tracked encounters and impressions so far.
     *
     * @return the session impressions so far, or an empty report on failure.
     */
    @NonNull
    public SdkAction.OnStop.SessionImpressions buildReport() {
        try {
            List<SdkAction.OnStop.ApiImpressions> apiImpressions = new ArrayList<>();
            Map<String, Collection<String>> data = cache.getEntries();
            for (Map.Entry<String, Collection<String>> entry : data.entrySet()) {
                List<SdkAction.OnStop.ResultImpression> resultImpressions = new ArrayList<>();
                for (String item : entry.getValue()) {
                    JSONObject json = new JSONObject(item);
                    // The lookup key is the String hash of the cached JSON text. Items with no
                    // encounter list, or an empty one, are left out of the report.
                    List<AnalyticsEntity.Encounter> hashEncounters = encounters.get(item.hashCode());
                    if (hashEncounters != null && !hashEncounters.isEmpty()) {
                        List<SdkAction.OnStop.Encounter> encounterEntries = new ArrayList<>();
                        for (AnalyticsEntity.Encounter encounter : hashEncounters) {
                            if (!encounter.isFinished()) {
                                // Open encounters are closed at report time. finish stores now
                                // minus startTime, so an encounter started at 1000 and reported at
                                // 1600 gets an end value of 600. This also changes the stored
                                // encounter, so a later endEncounter leaves it unchanged.
                                encounter.finish(System.currentTimeMillis());
                            }
                            encounterEntries.add(
                                    new SdkAction.OnStop.Encounter(encounter.getVisibleRatio(),
                                            encounter.getStartTime(), encounter.getEndTime())
                            );
                        }
                        // optString gives an empty string for a missing key. The optional fields
                        // are turned into null below, while the request id and window id stay
                        // empty, and optInt gives a result id of 0.
                        String entityId = json.optString("entity_id");
                        String packageName = json.optString("package_name");
                        String entityType = json.optString("entity_type");
                        String containerType = json.optString("container_type");
                        String bundleSourceId = json.optString("bundle_source_id");
                        String autosuggest = json.optString("autosuggestion");
                        String hint = json.optString("hint");
                        String requestId = json.optString("request_id");
                        entityId = "".equals(entityId) ? null : entityId;
                        int resultId = json.optInt("result_id");
                        String windowId = json.optString("analytics_window_id");
                        packageName = "".equals(packageName) ? null : packageName;
                        entityType = "".equals(entityType) ? null : entityType;
                        containerType = "".equals(containerType) ? null : containerType;
                        bundleSourceId = "".equals(bundleSourceId) ? null : bundleSourceId;
                        autosuggest = "".equals(autosuggest) ? null : autosuggest;
                        hint = "".equals(hint) ? null : hint;
                        resultImpressions.add(new SdkAction.OnStop.ResultImpression(requestId, entityId, resultId, windowId, packageName, entityType, containerType, bundleSourceId, autosuggest, hint, encounterEntries));
                    }
                }
                String api = entry.getKey();
                // An API entry is added even when none of its items had encounters, in which case
                // its impression list is empty.
                apiImpressions.add(new SdkAction.OnStop.ApiImpressions(api, resultImpressions));
            }
            return new SdkAction.OnStop.SessionImpressions(apiImpressions);
        } catch (Exception ignored) {
        }
        // Any exception, such as malformed JSON in one cached item, discards the whole report and
        // returns one with no API entries.
        return new SdkAction.OnStop.SessionImpressions(new ArrayList<SdkAction.OnStop.ApiImpressions>());
    }
}
