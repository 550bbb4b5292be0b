/*
 * Inserts a "time:" entry for the given available memory at the front of the history that
 * RecordMemory keeps in memory_info_preferences. The last entry is trimmed first so at most 7
 * remain, then keys are rewritten from "0" upward in list order and committed.
 */
package com.transsion.xlauncher.clean;

import android.content.Context;
import android.content.SharedPreferences;

import app.systembar.ScreenUtils;

import java.util.ArrayList;

class PrependRecordTask implements Runnable {
    final RecordMemory owner;
    final Context context;
    final float availableMemory;

    PrependRecordTask(RecordMemory owner, Context context, float availableMemory) {
        this.owner = owner;
        this.context = context;
        this.availableMemory = availableMemory;
    }

    @Override
    public void run() {
        Context storageContext = ScreenUtils.getStorageContext(context, "memory_info_preferences");
        SharedPreferences prefs = storageContext.getSharedPreferences("memory_info_preferences", Context.MODE_PRIVATE);
        ArrayList<String> array = owner.loadRecords(prefs);
        // With 7 stored entries the last is removed and the new one prepended, which keeps 7. With
        // 3, the result has 4 and the old entries shift to keys "1" to "3".
        if (array.size() >= 7) {
            array.remove(array.size() - 1);
        }
        SharedPreferences.Editor editor = prefs.edit();
        array.add(0, "time:" + availableMemory);
        int size = array.size();

        for (int i = 0; i < size; i++) {
            String value = array.get(i);
            editor.putString("" + i, value);
        }
        editor.commit();
        array.clear();
    }
}
