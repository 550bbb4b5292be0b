/*
 * Tracks in-flight calls and fans out start and finish events. recordRequest or recordPublish
 * creates a RecordItem, stores it under its request and tells every listener it started;
 * finishRecord removes it by the same request, fills in the outcome and tells every listener it
 * finished. A single shared instance exists, and its constructor registers a HistoryRecorder that
 * keeps recent pending and finished items.
 */
package com.transsion.apiinvoke.monitor;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordManager {

    private static volatile RecordManager instance;

    /**
     * Keyed by request, so finishRecord must pass a request equal to the recorded one; recording
     * an equal request again replaces the earlier item, which finishRecord can then no longer
     * reach.
     */
    private Map<ApiRequest, RecordItem> records = Collections.synchronizedMap(new HashMap<ApiRequest, RecordItem>());
    private List<RecordListener> listeners = new ArrayList<>();

    private RecordManager() {
        addListener(new HistoryRecorder());
    }

    /**
     * Double-checked creation; the volatile field publishes the fully built instance to other
     * threads.
     */
    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    public void addListener(RecordListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(RecordListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifyStarted(final RecordItem item) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                final RecordListener l = listeners.get(i);
                l.onRecordStarted(item);
            }
        }
    }

    /**
     * A request with no stored item, such as one already finished, is ignored. Listeners are
     * called while the list is locked, so add and remove calls on other threads wait.
     */
    public void finishRecord(ApiRequest request, ApiResponse response) {
        final RecordItem item = records.remove(request);
        if (item != null) {
            item.setResult(response, System.currentTimeMillis());
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    final RecordListener l = listeners.get(i);
                    l.onRecordFinished(item);
                }
            }
        }
    }

    public void recordPublish(final ApiRequest request, final String matcher, final Serializable data) {
        final RecordItem item = RecordItem.createPublish(request, matcher, data, System.currentTimeMillis());
        records.put(request, item);
        notifyStarted(item);
    }

    public void recordRequest(final ApiRequest request, boolean async) {
        final RecordItem item = RecordItem.createRequest(request, System.currentTimeMillis(), async);
        records.put(request, item);
        notifyStarted(item);
    }

    /**
     * Keeps newest-first lists; an item leaves pending by identity, since RecordItem does not
     * override equals.
     */
    public static class HistoryRecorder implements RecordListener {

        protected List<RecordItem> pendingRecords = new CopyOnWriteArrayList<>();
        protected List<RecordItem> finishedRecords = new CopyOnWriteArrayList<>();

        @Override
        public void onRecordStarted(RecordItem item) {
            synchronized (pendingRecords) {
                pendingRecords.add(0, item);
            }
        }

        @Override
        public void onRecordFinished(RecordItem item) {
            synchronized (finishedRecords) {
                // At 501 items the next finish clears the list before adding, so it cycles between
                // 1 and 501 entries.
                if (finishedRecords.size() > 500) {
                    finishedRecords.clear();
                }
                finishedRecords.add(0, item);
            }
            synchronized (pendingRecords) {
                pendingRecords.remove(item);
            }
        }

    }
}
