package app.launcher.util;

import android.os.SystemClock;
import android.util.SparseLongArray;

/**
 * Drops a click or gesture that comes too soon after the last accepted one of the same type.
 */
public class ClickDebouncer {
    private static final long INTERVAL_MS = 500;
    private static final SparseLongArray lastAccepted = new SparseLongArray();

    /** True when the last accepted one of this type was under INTERVAL_MS ago; else it is accepted. */
    public static synchronized boolean isClickConflicted(int type) {
        long now = SystemClock.elapsedRealtime();
        if (lastAccepted.indexOfKey(type) >= 0 && now - lastAccepted.get(type) < INTERVAL_MS) {
            return true;
        }
        lastAccepted.put(type, now);
        return false;
    }
}
