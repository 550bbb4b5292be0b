/*
 * Keeps a history of up to 7 used-memory entries in preferences under keys "0" to "6", each stored
 * as "time:" or "clean:" followed by the value. recordMemory with isTimestamp true writes a time
 * entry through ThreadPool, at most once per 3 hours measured from the saved record_time.
 * Otherwise it writes a clean entry on the calling thread and parses the whole stored history into
 * records.
 */
package com.transsion.xlauncher.clean;

import android.content.Context;
import android.content.SharedPreferences;

import app.utils.ThreadPool;

import app.systembar.MemoryUtils;
import app.systembar.ScreenUtils;

import java.util.ArrayList;

public class RecordMemory {

    private ArrayList<MemoryData> records;

    /**
     * The prefix length sets where the number starts: "time:" has 5 characters and "clean:" has 6,
     * so "clean:812.7" becomes MemoryData(812, true). Null entries are skipped.
     */
    private ArrayList<MemoryData> parseRecords(ArrayList<String> data) {
        ArrayList<MemoryData> array = new ArrayList<>();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            String str = data.get(i);
            if (str != null) {
                int idx = 5;
                if (str.contains("clean:")) {
                    idx = 6;
                }
                int memory = (int) Float.parseFloat(str.substring(idx, str.length()));
                array.add(new MemoryData(memory, idx == 6));
            }
        }
        return array;
    }

    /**
     * Reads keys "0" to "6" in order and skips missing ones, so the returned list has no gaps.
     */
    final ArrayList<String> loadRecords(SharedPreferences prefs) {
        String value;
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            value = prefs.getString("" + i, null);
            if (value == null) {
                continue;
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Drops the oldest entry at index 0 when 7 are stored, appends the new one at the end, then
     * rewrites every key and commits synchronously. Only clean entries refill records, adding
     * every parsed stored entry to what it already holds.
     */
    private void saveRecord(SharedPreferences prefs, boolean isTimestamp, float mem, long timestamp) {
        ArrayList<String> array = loadRecords(prefs);
        if (array.size() >= 7) {
            array.remove(0);
        }

        SharedPreferences.Editor editor = prefs.edit();
        if (isTimestamp) {
            array.add("time:" + mem);
            editor.putLong("record_time", timestamp);
        } else {
            array.add("clean:" + mem);
        }

        int size = array.size();
        for (int i = 0; i < size; i++) {
            String data = array.get(i);
            editor.putString("" + i, data);
        }
        editor.commit();

        if (!isTimestamp) {
            records.addAll(parseRecords(array));
        }
    }

    public RecordMemory() {
        records = new ArrayList<>();
    }

    public void recordMemory(final Context context, boolean isTimestamp) {

        Context storage = ScreenUtils.getStorageContext(context, "memory_info_preferences");
        final SharedPreferences prefs = storage.getSharedPreferences("memory_info_preferences", Context.MODE_PRIVATE);
        if (isTimestamp) {
            final long timestamp = System.currentTimeMillis();
            long savedTimestamp = prefs.getLong("record_time", 0);
            if (savedTimestamp != 0) {
                // The difference is taken as an absolute value, so a saved time in the future also
                // blocks writes; 10800000 ms is 3 hours.
                long interval = savedTimestamp - timestamp;
                if (Math.abs(interval) < 10800000L) {
                    return;
                }
            }

            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    saveRecord(prefs, true, MemoryUtils.getUsedMemory(context), timestamp);
                }
            });
        } else {
            saveRecord(prefs, false, MemoryUtils.getUsedMemory(context), 0);
        }
    }
}
