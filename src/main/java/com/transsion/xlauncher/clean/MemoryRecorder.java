/*
 * Stores a rolling history of used-memory readings in direct-boot SharedPreferences. recordMemory
 * either schedules a timed sample on the background executor, at most once per interval, or writes
 * a clean sample at once. Both kinds go through saveRecord, which keeps the newest seven entries.
 * After a clean sample the whole stored history is parsed back into MemoryData and appended to
 * records.
 */
package com.transsion.xlauncher.clean;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.android.launcher3.Utilities;

import java.util.ArrayList;

import app.launcher.ImageUtils;
import app.launcher.util.ItelUtils;

public class MemoryRecorder {
    private ArrayList<MemoryData> records;

    public MemoryRecorder() {
        this.records = new ArrayList<>();
    }

    // Keeps the last 7 entries ("time:" or "clean:" followed by the value) under the keys "0".."6"
    private void saveRecord(@NonNull SharedPreferences sharedPreferences, boolean isRecord, float memory, long recordTime) {
        String prefix;
        // Missing keys are skipped, so gaps close up when the list is rewritten under keys
        // starting at "0".
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < 7; i++) {
            String string = sharedPreferences.getString("" + i, (String) null);
            if (string != null) {
                arrayList.add(string);
            }
        }
        // With seven stored entries the oldest ("0") is dropped first, e.g. keys 0..6 end up
        // holding the old 1..6 plus the new entry.
        if (arrayList.size() >= 7) {
            arrayList.remove(0);
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (isRecord) {
            arrayList.add("time:" + memory);
            edit.putLong("record_time", recordTime);
        } else {
            arrayList.add("clean:" + memory);
        }
        for (int i = 0; i < arrayList.size(); i++) {
            edit.putString("" + i, (String) arrayList.get(i));
        }
        // commit writes synchronously, so the parse below and any later read see the new entries.
        edit.commit();
        boolean isClean = !isRecord;
        if (isClean) {
            ArrayList parsed = new ArrayList();
            for (int i = 0; i < arrayList.size(); i++) {
                String entry = (String) arrayList.get(i);
                if (entry != null) {
                    if (entry.contains("clean:")) {
                        prefix = "clean:";
                    } else {
                        prefix = "time:";
                    }
                    // Any entry without "clean:" is treated as "time:"; the float is truncated, so
                    // 812.7 becomes 812.
                    parsed.add(new MemoryData((int) Float.parseFloat(entry.substring(prefix.length(), entry.length())), "clean:".equals(prefix)));
                }
            }
            this.records.addAll(parsed);
        }
    }

    public void recordMemory(@NonNull final Context context, final boolean isRecord) {
        final SharedPreferences sharedPreferences = ItelUtils.getDirectBootSp(context, "memory_info_preferences");
        if (isRecord) {
            final long currentTimeMillis = System.currentTimeMillis();
            long lastRecordTime = sharedPreferences.getLong("record_time", 0);
            // Record at most once every 3 hours
            if (lastRecordTime == 0 || Math.abs(currentTimeMillis - lastRecordTime) >= 10800000L) {
                // The timestamp is taken before scheduling, so record_time stores the moment of
                // the request rather than that of the write.
                Utilities.BACKGROUND_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        MemoryRecorder.this.saveRecord(sharedPreferences, isRecord, ImageUtils.getUsedMemoryMb(context), currentTimeMillis);
                    }
                });
            }
        } else {
            // Clean samples skip the interval check and run on the calling thread, including the
            // synchronous commit.
            saveRecord(sharedPreferences, isRecord, ImageUtils.getUsedMemoryMb(context), 0);
        }
    }
}
