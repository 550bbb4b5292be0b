/*
 * Writes debug messages under one fixed tag when logging is on.
 */
package jalnenex.log;

import android.util.Log;

import com.bravotix.zeroscreen.util.ZLog;

public final class PlayerLog {

    /**
     * Read once when the class loads, so later changes to ZLog.LOG_SWITCH are not seen.
     */
    private static boolean logEnabled = ZLog.LOG_SWITCH;

    public static void debug(String data) {
        if (logEnabled) {
            Log.d("JalneNex", data);
        }
    }
}
