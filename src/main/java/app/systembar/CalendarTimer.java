/*
 * Stores named timestamps in the sp_calendar_timer preferences and answers whether a waiting time
 * has passed since one of them. A stored 0 means the key was never recorded. isTimeUp starts the
 * timer on its first call, while isTimeUpWithoutRecord only reads.
 */
package app.systembar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import app.log.UtilLog;

import java.util.Calendar;
import java.util.Date;

public class CalendarTimer {
    private static String logTag = "CalendarTimer";

    /**
     * Returns wall-clock milliseconds when logging is enabled and milliseconds since boot
     * otherwise. Stored values are only comparable when they are read under the same setting.
     */
    private static long getCurrentTime() {
        long elapsedRealtime;
        if (UtilLog.enabled) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            elapsedRealtime = instance.getTimeInMillis();
        } else {
            elapsedRealtime = SystemClock.elapsedRealtime();
        }
        return elapsedRealtime;
    }

    private static long getRecordTime(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    private static SharedPreferences getPrefs(Context context) {
        return ScreenUtils.getStorageContext(context, "sp_calendar_timer").getSharedPreferences("sp_calendar_timer", Context.MODE_PRIVATE);
    }

    public static void recordFirstInit(Context context) {
        if (getRecordTime(context, "first_real_init") == 0) {
            recordTime(context, "first_real_init");
        }
    }

    /**
     * Overwrites any earlier value, so calling it restarts the timer for that key.
     */
    public static void recordTime(Context context, String key) {
        long currentTime = getCurrentTime();
        UtilLog.debug(logTag + ": recordTime currentTime:" + currentTime + ", key is " + key);
        getPrefs(context).edit().putLong(key, currentTime).apply();
    }

    public static boolean isTimeUp(Context context, String key, long waitingTime) {
        boolean timeUp = false;
        long recordTime = getRecordTime(context, key);
        UtilLog.debug(logTag + ": timeIsUp getRecordTime " + recordTime + ", key is " + key);
        if (recordTime == 0) {
            recordTime(context, key);
            return false;
        }
        // Example: recorded at 5000, now 65000, waiting 60000 gives 60000 ≥ 60000, so time is up.
        // The record is not reset here.
        recordTime = getCurrentTime() - recordTime;
        if (recordTime >= waitingTime) {
            timeUp = true;
        }
        // A negative difference, such as time since boot read after a restart, re-records the
        // current time and reports false.
        if (recordTime < 0) {
            UtilLog.error(logTag + ": timeIsUp error updateRecordTime.");
            recordTime(context, key);
        }
        return timeUp;
    }

    public static boolean isTimeUpWithoutRecord(Context context, String key, long waitingTime) {
        long recordTime = getRecordTime(context, key);
        long currentTime;
        UtilLog.debug(logTag + " xyz: timeIsUpWithoutRecordTime  getRecordTime " + recordTime + ", key is " + key);
        // Unlike isTimeUp, an unrecorded key stays unrecorded here, and a negative difference
        // simply yields false.
        if (recordTime == 0) {
            return false;
        }
        currentTime = getCurrentTime();
        boolean timeUp = currentTime - recordTime >= waitingTime;
        UtilLog.debug(logTag + " xyz: timeIsUpWithoutRecordTime  timeIsUp " + timeUp + ", currentTime is " + currentTime + "  time:" + recordTime + " waitingTime:" + waitingTime);
        return timeUp;
    }
}
