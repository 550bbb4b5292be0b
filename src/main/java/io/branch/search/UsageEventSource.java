/*
 * Abstract store of app usage events. Subclasses load, insert and trim events, and this class
 * merges two observed views and feeds batches of events into the store.
 */
package io.branch.search;

import androidx.lifecycle.LiveData;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.sequences.Sequence;

public abstract class UsageEventSource {
    public abstract List<AppUsageEvent> loadEvents(int limit);
    public abstract List<AppUsageEvent> loadRecentEvents();
    public abstract void insertAll(List<AppUsageEvent> entries);
    public abstract void trimEvents(int keep);

    public LiveData<List<AppUsageEvent>> buildUsageLiveData(ObservableProvider observer) {
        // Both observers watch the same app_usage_event key. One reloads recent events, the other
        // calls loadEvents with a limit of 100, and LiveDataMerger.combineSources joins the two.
        LiveData<List<AppUsageEvent>> db = observer.observe("app_usage_event", new Function0<List<AppUsageEvent>>() {
            @Override
            public List<AppUsageEvent> invoke() {
                return loadRecentEvents();
            }
        });
        LiveData<List<AppUsageEvent>> ephem = observer.observe("app_usage_event", new Function0<List<AppUsageEvent>>() {
            @Override
            public List<AppUsageEvent> invoke() {
                return loadEvents(100);
            }
        });
        return LiveDataMerger.combineSources(db, ephem);
    }

    /**
     * Inserts each consumed batch, then trims to 2000 events. The trim runs even when the sequence
     * is empty.
     */
    public void consumeEvents(Sequence<List<AppUsageEvent>> events) {
        // Each batch is inserted as soon as the sequence yields it, so a lazy sequence is walked
        // only here, and only once.
        for (Iterator<List<AppUsageEvent>> iterator = events.iterator(); iterator.hasNext();) {
            List<AppUsageEvent> entries = iterator.next();
            insertAll(entries);
        }
        trimEvents(2000);
    }
}
