package com.transsion.athena.manager;

import android.content.Context;
import android.util.SparseArray;

import com.transsion.athena.config.ConfigKeys;
import com.transsion.athena.config.EventEntry;
import com.transsion.athena.config.EventRecord;
import com.transsion.athena.data.AppIdData;
import com.transsion.athena.data.TrackedEvent;
import com.transsion.athena.data.TrackData;
import com.transsion.athena.data.anateh.EventStore;
import com.transsion.athena.task.AthenaTask;
import com.transsion.athena.task.EmptyCallback;
import com.transsion.athena.task.TaskDispatcher;
import com.transsion.athena.utils.AthenaLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The analytics SDK's core. A tracked event is queued in the database; a packing task then moves
 * the queued events into one file per app id ("f_<appId>-<time>") and hands the files to
 * EventStore.scheduleUpload, whose upload tasks send them to the analytics server.
 */
public class AthenaManager {

    private static final AthenaManager INSTANCE = new AthenaManager();

    private volatile Context context;
    private volatile boolean enabled = true;
    private final Map<Integer, EventEntry> appConfigs = new ConcurrentHashMap<>();
    private final Map<Long, EventRecord> records = new ConcurrentHashMap<>();
    private volatile boolean deviceInfoRecorded;

    public static AthenaManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, int appId, boolean isPreInstall) {
        context = ctx.getApplicationContext();
        EventStore store = EventStore.getInstance(context);
        store.insertAppIdData(new AppIdData(appId, isPreInstall ? 1 : 0));
        refresh();
        getAppIdConfig(appId);
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    /** The settings of the app id; an unknown id gets the default ones. */
    public EventEntry getAppIdConfig(long appId) {
        EventEntry entry = appConfigs.get((int) appId);
        if (entry == null) {
            entry = new EventEntry((int) appId);
            appConfigs.put((int) appId, entry);
        }
        return entry;
    }

    /** Takes the settings read from the database. */
    public void handleEvents(List<EventEntry> entries) {
        for (EventEntry entry : entries) {
            appConfigs.put(entry.appId, entry);
        }
    }

    public void refresh() {
        Context ctx = context;
        if (ctx != null) {
            EventStore.getInstance(ctx).queryAppIdConfig(com.transsion.athena.dispatch.EventListListener.instance);
        }
    }

    /** A global config from the server: {"enabled": bool}. */
    public void applyGlobalConfig(String json) {
        try {
            enabled = new JSONObject(json).optBoolean("enabled", true);
        } catch (Exception e) {
            AthenaLog.error("global config unreadable: " + e.getMessage());
        }
    }

    /** Marks the tid as carrying the device info (type "device"). */
    public void registerDeviceTid(long tid) {
        records.put(tid, new EventRecord("device"));
    }

    public EventRecord getRecord(long tid) {
        return records.get(tid);
    }

    public void onDeviceInfoRecorded() {
        deviceInfoRecorded = true;
    }

    /** Queues the event and starts packing it for upload; nothing happens while disabled. */
    public void track(int appId, String name, TrackData data, long tid) {
        Context ctx = context;
        if (ctx == null || !enabled || !getAppIdConfig(appId).enabled) {
            return;
        }
        TrackedEvent event = new TrackedEvent();
        event.appId = appId;
        event.tid = tid;
        event.name = name;
        event.data = data == null ? null : data.toJson().toString();
        event.time = System.currentTimeMillis();
        EventRecord record = records.get(tid);
        event.type = record != null && "device".equals(record.getType()) ? 1 : 0;
        if (EventStore.getInstance(ctx).insertEvent(event) > 0 && record != null) {
            record.getCounter().setCount(record.getCounter().getCount() + 1);
        }
        TaskDispatcher.getInstance().enqueue(new PackTask(ctx));
    }

    /** Moves the queued events into upload files, then schedules their upload. */
    static class PackTask extends AthenaTask {
        private final Context context;

        PackTask(Context context) {
            this.context = context;
        }

        @Override
        protected void execute() {
            final EventStore store = EventStore.getInstance(context);
            final String[] json = new String[1];
            if (store.queryEvents(0, result -> json[0] = result) <= 0 || json[0] == null) {
                return;
            }
            try {
                JSONArray events = new JSONArray(json[0]);
                Map<Integer, JSONArray> byApp = new HashMap<>();
                long lastId = 0;
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    lastId = Math.max(lastId, event.getLong("id"));
                    int appId = event.getInt("appId");
                    JSONArray list = byApp.get(appId);
                    if (list == null) {
                        list = new JSONArray();
                        byApp.put(appId, list);
                    }
                    list.put(event);
                }
                File dir = new File(context.getFilesDir(), ConfigKeys.EVENT_FILES_DIR);
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                List<Integer> appIds = new ArrayList<>(byApp.keySet());
                for (int appId : appIds) {
                    File file = new File(dir, "f_" + appId + "-" + System.nanoTime());
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(byApp.get(appId).toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                store.removeEvents(null, lastId);
                for (int appId : appIds) {
                    store.scheduleUpload(appId, EmptyCallback.INSTANCE);
                }
            } catch (Exception e) {
                AthenaLog.error("packing events failed: " + e.getMessage());
            }
        }

        @Override
        protected String getTaskType() {
            return "Pack-Events";
        }
    }
}
