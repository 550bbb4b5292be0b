package io.branch.search;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Stores the history of tracking statuses, limited to a maximum number of entries
 */
public abstract class TrackingStatusHistory {

    private static final int MAX_HISTORY_SIZE = 100;

    /**
     * Retrieves the latest status
     * @return The last status
     */
    public abstract HistoricalTrackingStatus latest();

    /**
     * Live observing the history of events on the device
     * @param store The store to observe
     * @return Live data for the history
     */
    public LiveData<List<HistoricalTrackingStatus>> liveHistory(ObservableProvider store) {
        // Each emission for this key reloads the full history through loadHistory.
        return store.observe("tracking_status_history", new Function0<List<HistoricalTrackingStatus>>() {
            @Override
            public List<HistoricalTrackingStatus> invoke() {
                return loadHistory();
            }
        });
    }

    /**
     * Loads all of the persisted history
     * @return The full history of events
     */
    public abstract List<HistoricalTrackingStatus> loadHistory();

    /**
     * Add a new history point
     * @param status New history item
     */
    public void add(HistoricalTrackingStatus status) {
        // Evicts before inserting. With exactly 100 stored, one eviction and then one insert keeps
        // 100. The cap holds only if each eviction removes at least one entry.
        if (size() >= MAX_HISTORY_SIZE) {
            evictOldest();
        }
        insert(status);
    }

    /**
     * Saves to the insertion point
     * @param status The new status
     */
    public abstract void insert(HistoricalTrackingStatus status);

    /**
     * Retrieves the current size
     */
    public abstract int size();

    /**
     * Evict the oldest existing entries
     */
    public abstract void evictOldest();
}
