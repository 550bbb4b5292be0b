/*
 * Writes debug messages under one fixed tag, gated by a switch copied once when the class loads.
 */
package app.display;

import android.util.Log;

import com.bravotix.zeroscreen.util.ZLog;

public final class PlayerLog {

	private static boolean enabled = ZLog.LOG_SWITCH;

	public static void log(String msg) {
		if (enabled) {
			Log.d("JalneNex", msg);
		}
	}

}
