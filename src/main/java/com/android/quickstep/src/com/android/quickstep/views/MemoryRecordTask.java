/*
 * Runs after a memory clean to report how much memory changed. It reads the current memory size
 * from RecentsView and formats the absolute difference from the size captured at the start. It
 * then posts a toast with that value on the view and logs the cleared amount and the current size
 * as analytics events.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.text.format.Formatter;
import android.util.Log;

import com.android.quickstep.src.com.transsion.RecentAnalytics;

public final class MemoryRecordTask implements Runnable {
    public final RecentsView recentsView;
    public final long startMemory;

    public MemoryRecordTask(RecentsView recentsView, long startMemory) {
        this.recentsView = recentsView;
        this.startMemory = startMemory;
    }
    public final void run() {
        RecentsView recentsView = this.recentsView;
        long startMemory = this.startMemory;
        long memorySize = recentsView.getMemorySize();
        long temp = Math.abs(memorySize);

        // The absolute value keeps the result positive whichever way the size moved. For example,
        // a start of 1,000,000 bytes and a current size of 1,500,000 gives 500,000, which
        // formatFileSize renders as a size string such as "500 kB".
        long clearedMemory = Math.abs(memorySize - startMemory);
        String formatCleanedMemory = Formatter.formatFileSize(recentsView.activity, clearedMemory);
        String formatAvailableMemory = Formatter.formatFileSize(recentsView.activity, temp);

        Log.d("RecentsView", "Memory record: " + memorySize + " - " + startMemory + " = " + formatCleanedMemory);
        recentsView.post(new CleanWidgetToastRunnable(recentsView, formatCleanedMemory));
        RecentAnalytics.logStringEvent(100860000006L, "sys_00070", "ram_cleared", formatCleanedMemory);
        RecentAnalytics.logStringEvent(100860000006L, "sys_00070", "ram_avaiable", formatAvailableMemory);
    }
}
