/*
 * Wall-clock stopwatch kept in milliseconds whose end reports seconds; exposureId is used only in
 * log lines.
 */
package com.bravotix.zeroscreen.data_report.viewreport;

import com.bravotix.zeroscreen.util.ZLog;

public class Timer {
    private int exposureId;

    private Timer(int exposureId) {
        this.exposureId = exposureId;
    }

    private static final String TAG = "ViewExposureMonitor";
    private long mStart = 0L;
    private long mInterval = 0L;

    private float getInterval(long mStart) {
        long now = System.currentTimeMillis();
        // Returns 0 when the timer was never started or was cleared (start 0), or when the clock
        // has not moved past the start.
        if (now <= mStart || mStart <= 0) {
            return 0.0f;
        } else {
            return now - mStart;
        }
    }

    public static Timer of(int exposureId) {
        return new Timer(exposureId);
    }

    public void clear() {
        mStart = 0L;
        mInterval = 0L;
    }

    public float end() {
        float useddTime = mInterval + getInterval(mStart);
        float secondTime = useddTime / 1000.0f;
        // Example: after start, an end at 80 ms returns 0.08 and keeps the start, so a later end
        // at 300 ms returns 0.3 and resets.
        if (secondTime > 0.1f) {// 小于一定时长不清除，以便下次接着计算
            mStart = 0;
            mInterval = 0;
        }
        ZLog.d(TAG, "exposuringId=" + exposureId + ", end used time:" + useddTime);
        return secondTime;
    }

    public void start() {
        this.mInterval = 0L;
        this.mStart = System.currentTimeMillis();
        ZLog.d(TAG, "exposuringId=" + exposureId + ", Start:" + mStart);
    }
}
