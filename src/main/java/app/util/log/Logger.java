/*
 * Wraps android.util.Log. debug, info and error write under the fixed tag "gsk", and infoTagged
 * writes under the caller's tag. The public static enabled flag mutes all four methods.
 */
package app.util.log;

import android.util.Log;

public class Logger
{

	public static boolean enabled = true;
	private final static String TAG = "gsk";

	public static void debug(String msg)
	{
		if (enabled)
			Log.d(TAG, msg);
	}

	public static void info(String msg)
	{
		if (enabled)
			Log.i(TAG, msg);
	}

	public static void error(String msg)
	{
		if (enabled)
			Log.e(TAG, msg);
	}

	public static void infoTagged(String tag, String msg)
	{
		if (enabled)
			Log.i(tag, msg);
	}

}
