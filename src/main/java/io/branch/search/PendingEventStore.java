/*
 * Contract for a store of events kept for later, exposed as pending and deferred maps keyed by
 * event name. addEvent takes a priority flag, and the store reports whether it is enabled, ready
 * and flushing.
 */
package io.branch.search;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stores pending events.
 */
public interface PendingEventStore {

    void setEnabled(boolean value);
    boolean isReady();
    void putEvent(String name, JSONObject event);

    void addEvent(String eventName, JSONObject event, boolean highPriority);
    boolean isEmpty();
    Map<String, Collection<JSONObject>> getPending();
    Map<String, Collection<JSONObject>> getDeferred();
    boolean isFlushing();
    List<JsonStore<?, ?>> getEntries();
}
