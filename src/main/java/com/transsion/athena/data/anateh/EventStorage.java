package com.transsion.athena.data.anateh;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.transsion.athena.config.ConfigKeys;
import com.transsion.athena.config.EventEntry;
import com.transsion.athena.data.AppIdData;
import com.transsion.athena.data.DayRecord;
import com.transsion.athena.data.TrackedEvent;
import com.transsion.athena.data.TrackedEventList;
import com.transsion.ga.anateh;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The analytics SDK's database: the queued events, and the settings of each app id. Every failure
 * is thrown as an anateh named "storage_error".
 */
public class EventStorage extends SQLiteOpenHelper {

    public enum Table {
        EVENTS("events"), APPID_CONFIG("appid_config");

        final String name;

        Table(String name) {
            this.name = name;
        }
    }

    private static volatile EventStorage instance;

    private EventStorage(Context context) {
        super(context.getApplicationContext(), "athena_events.db", null, 1);
    }

    public static EventStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStorage.class) {
                if (instance == null) {
                    instance = new EventStorage(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id INTEGER, tid INTEGER,"
                + " name TEXT, data TEXT, type INTEGER, priority INTEGER, time INTEGER, day TEXT)");
        db.execSQL("CREATE TABLE appid_config (app_id INTEGER PRIMARY KEY, config TEXT, pre_install INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static anateh failure(Exception e) {
        return new anateh("storage_error", e);
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(time));
    }

    private static TrackedEvent readEvent(Cursor c) {
        TrackedEvent event = new TrackedEvent();
        event.id = c.getLong(0);
        event.appId = c.getInt(1);
        event.tid = c.getLong(2);
        event.name = c.getString(3);
        event.data = c.getString(4);
        event.type = c.getInt(5);
        event.time = c.getLong(6);
        return event;
    }

    private static final String EVENT_COLUMNS = "_id, app_id, tid, name, data, type, time";

    /** Hands out the oldest events of at least this priority as a JSON array; returns how many. */
    public int queryEvents(Table table, int priority, ResultCallback<String> callback) throws anateh {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + EVENT_COLUMNS + " FROM " + table.name
                + " WHERE priority >= ? ORDER BY _id LIMIT " + ConfigKeys.getLimit(), new String[]{String.valueOf(priority)})) {
            JSONArray array = new JSONArray();
            while (c.moveToNext()) {
                array.put(readEvent(c).toJson());
            }
            if (callback != null) {
                callback.onResult(array.toString());
            }
            return array.length();
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public int insertEvent(Table table, TrackedEvent event, int priority) throws anateh {
        try {
            ContentValues values = new ContentValues();
            values.put("app_id", event.appId);
            values.put("tid", event.tid);
            values.put("name", event.name);
            values.put("data", event.data);
            values.put("type", event.type);
            values.put("priority", priority);
            values.put("time", event.time);
            values.put("day", day(event.time));
            long id = getWritableDatabase().insertOrThrow(table.name, null, values);
            event.id = id;
            return 1;
        } catch (Exception e) {
            throw failure(e);
        }
    }

    /** How many events of each listed event's tid are stored; returns the number of tids. */
    public int countEvents(Table table, ArrayList<TrackedEvent> eventList,
                           ResultCallback<LongSparseArray<Integer>> callback) throws anateh {
        LongSparseArray<Integer> counts = new LongSparseArray<>();
        try {
            for (TrackedEvent event : eventList) {
                if (counts.indexOfKey(event.tid) >= 0) {
                    continue;
                }
                try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table.name + " WHERE tid = ?",
                        new String[]{String.valueOf(event.tid)})) {
                    counts.put(event.tid, c.moveToFirst() ? c.getInt(0) : 0);
                }
            }
        } catch (Exception e) {
            throw failure(e);
        }
        if (callback != null) {
            callback.onResult(counts);
        }
        return counts.size();
    }

    /** Events of the app id and name between start and end (inclusive), oldest first. */
    public TrackedEventList queryEventList(Table table, long start, long end, String name,
                                                             int limit, int appId) throws anateh {
        TrackedEventList list = new TrackedEventList();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + EVENT_COLUMNS + " FROM " + table.name
                        + " WHERE app_id = ? AND name = ? AND time BETWEEN ? AND ? ORDER BY _id LIMIT ?",
                new String[]{String.valueOf(appId), name, String.valueOf(start), String.valueOf(end), String.valueOf(limit)})) {
            while (c.moveToNext()) {
                list.events.add(readEvent(c));
            }
            return list;
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(Table.EVENTS.name, null, null);
        db.delete(Table.APPID_CONFIG.name, null, null);
    }

    public void saveAppIdConfig(Table table, EventEntry entry, boolean isPreInstall) throws anateh {
        try {
            ContentValues values = new ContentValues();
            values.put("app_id", entry.appId);
            values.put("config", entry.toJson());
            values.put("pre_install", isPreInstall ? 1 : 0);
            getWritableDatabase().insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    /** Adds the app id, keeping the settings it may already have. */
    public void insertAppIdData(Table table, AppIdData data) throws anateh {
        try {
            ContentValues values = new ContentValues();
            values.put("app_id", data.appId);
            values.put("config", new EventEntry(data.appId).toJson());
            values.put("pre_install", data.isPreInstall);
            getWritableDatabase().insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public void queryAppIdConfig(ResultCallback<SparseArray<EventEntry>> callback) throws anateh {
        SparseArray<EventEntry> entries = new SparseArray<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT app_id, config FROM " + Table.APPID_CONFIG.name, null)) {
            while (c.moveToNext()) {
                entries.put(c.getInt(0), EventEntry.fromJson(c.getString(1)));
            }
        } catch (Exception e) {
            throw failure(e);
        }
        if (callback != null) {
            callback.onResult(entries);
        }
    }

    /** Removes the events up to the id; with a name, only the events of that name. */
    public void removeEvents(Table table, String name, long id) throws anateh {
        try {
            if (name == null) {
                getWritableDatabase().delete(table.name, "_id <= ?", new String[]{String.valueOf(id)});
            } else {
                getWritableDatabase().delete(table.name, "_id <= ? AND name = ?", new String[]{String.valueOf(id), name});
            }
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public void deleteAppIdData(Table table, List<AppIdData> list) throws anateh {
        try {
            for (AppIdData data : list) {
                getWritableDatabase().delete(table.name, "app_id = ?", new String[]{String.valueOf(data.appId)});
            }
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public void updateAppIdData(Table table, List<AppIdData> list, int isPreInstall) throws anateh {
        try {
            ContentValues values = new ContentValues();
            values.put("pre_install", isPreInstall);
            for (AppIdData data : list) {
                getWritableDatabase().update(table.name, values, "app_id = ?", new String[]{String.valueOf(data.appId)});
            }
        } catch (Exception e) {
            throw failure(e);
        }
    }

    /**
     * Per app id, its events after minId counted by day (the last day found); a name limits the
     * count to events of that name. packet is the number of distinct upload times.
     */
    public void queryEventsByAppIds(Table table, List<AppIdData> list, long minId, String name,
                                    ResultCallback<SparseArray<DayRecord>> callback) throws anateh {
        SparseArray<DayRecord> records = new SparseArray<>();
        try {
            for (AppIdData data : list) {
                String sql = "SELECT day, COUNT(*), COUNT(DISTINCT time) FROM " + table.name
                        + " WHERE app_id = ? AND _id > ?" + (name == null ? "" : " AND name = ?") + " GROUP BY day";
                String[] args = name == null ? new String[]{String.valueOf(data.appId), String.valueOf(minId)}
                        : new String[]{String.valueOf(data.appId), String.valueOf(minId), name};
                try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
                    while (c.moveToNext()) {
                        DayRecord record = new DayRecord();
                        record.appId = data.appId;
                        record.date = c.getString(0);
                        record.count = c.getInt(1);
                        record.packet = c.getInt(2);
                        records.put(data.appId, record);
                    }
                }
            }
        } catch (Exception e) {
            throw failure(e);
        }
        if (callback != null) {
            callback.onResult(records);
        }
    }

    public void deleteEventsByAppIds(Table table, List<AppIdData> list, String day) throws anateh {
        try {
            for (AppIdData data : list) {
                getWritableDatabase().delete(table.name, "app_id = ? AND day = ?", new String[]{String.valueOf(data.appId), day});
            }
        } catch (Exception e) {
            throw failure(e);
        }
    }

    /** Deletes the events of the app ids and hands on "appId:count" for each, comma separated. */
    public void cleanupEvents(Table table, List<Long> appIds, ResultCallback<String> callback) throws anateh {
        StringBuilder report = new StringBuilder();
        try {
            for (Long appId : appIds) {
                int deleted = getWritableDatabase().delete(table.name, "app_id = ?", new String[]{String.valueOf(appId)});
                if (report.length() > 0) {
                    report.append(',');
                }
                report.append(appId).append(':').append(deleted);
            }
        } catch (Exception e) {
            throw failure(e);
        }
        if (callback != null) {
            callback.onResult(report.toString());
        }
    }

    public boolean hasEvents(Table table, int level) throws anateh {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + table.name + " WHERE priority >= ? LIMIT 1",
                new String[]{String.valueOf(level)})) {
            return c.moveToFirst();
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public List<AppIdData> queryAppIdData(Table table) throws anateh {
        List<AppIdData> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT app_id, pre_install FROM " + table.name, null)) {
            while (c.moveToNext()) {
                list.add(new AppIdData(c.getInt(0), c.getInt(1)));
            }
            return list;
        } catch (Exception e) {
            throw failure(e);
        }
    }
}
