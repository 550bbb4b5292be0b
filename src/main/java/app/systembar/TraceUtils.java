package app.systembar;

import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;

import java.util.HashMap;

/**
 * Named trace sections for systrace, with their durations logged when a section ends.
 */
public class TraceUtils {
    private static final String TAG = "TraceUtils";
    private static final HashMap<String, Long> sStarts = new HashMap<>();
    private static final HashMap<String, Long> sPaused = new HashMap<>();
    private static long sLastElapsed;

    public static void beginSection(String name) {
        synchronized (sStarts) {
            sStarts.put(name, SystemClock.uptimeMillis());
        }
        Trace.beginSection(shorten(name));
    }

    public static void begin(String name) {
        beginSection(name);
    }

    public static void endSection(String name) {
        endSection(name, null);
    }

    /** Ends the section and logs its duration with the extra text. */
    public static void endSection(String name, String extra) {
        Trace.endSection();
        stopTrace(name, extra, true);
    }

    public static void end(String name) {
        endSection(name, null);
    }

    public static void end(String name, String extra) {
        endSection(name, extra);
    }

    public static void startTrace(String name, boolean restart) {
        synchronized (sStarts) {
            if (restart || !sStarts.containsKey(name)) {
                sStarts.put(name, SystemClock.uptimeMillis());
                sPaused.remove(name);
            }
        }
    }

    /** Stops counting the section's time until it is started again. */
    public static void pauseTrace(String name, boolean pause) {
        synchronized (sStarts) {
            Long start = sStarts.get(name);
            if (start == null) {
                return;
            }
            if (pause) {
                sPaused.put(name, SystemClock.uptimeMillis() - start);
            } else {
                Long spent = sPaused.remove(name);
                if (spent != null) {
                    sStarts.put(name, SystemClock.uptimeMillis() - spent);
                }
            }
        }
    }

    /** The milliseconds since the section started; -1 when it was not started. */
    public static long stopTrace(String name, String extra, boolean log) {
        Long start;
        synchronized (sStarts) {
            start = sStarts.remove(name);
            sPaused.remove(name);
        }
        if (start == null) {
            return -1;
        }
        sLastElapsed = SystemClock.uptimeMillis() - start;
        if (log) {
            Log.d(TAG, name + " took " + sLastElapsed + "ms" + (extra == null ? "" : " " + extra));
        }
        return sLastElapsed;
    }

    public static boolean isTracing(String name) {
        synchronized (sStarts) {
            return sStarts.containsKey(name);
        }
    }

    /** The duration of the section that ended last. */
    public static long getElapsedTime() {
        return sLastElapsed;
    }

    private static String shorten(String name) {
        // Trace section names are limited to 127 characters.
        return name.length() > 127 ? name.substring(0, 127) : name;
    }
}
