/*
 * Reads device RAM through ActivityManager.MemoryInfo and reports it in megabytes as floats. The
 * total is rounded to half-gigabyte steps and cached after the first successful computation;
 * available and used memory are read fresh on every call.
 */
package app.systembar;

import android.app.ActivityManager;
import android.content.Context;

import app.log.UtilLog;

public class MemoryUtils {

	public static String toMegabyteString(long l) {
		// Shifting right by 20 divides by 1,048,576 and truncates, so 1,572,864 bytes gives "1".
		// The absolute value is taken first, so negative input yields a positive count.
		return "" + (Math.abs(l) >>> 20);
	}

	public static String toGigabyteString(long bytes) {
		int mb = (int) (bytes / 1024 / 1024);
		int gb = mb / 1024;
		mb = mb % 1024;
		// Rounds the megabyte remainder: 512 or more rounds up to the next gigabyte, 256 to 511
		// adds ".5", and less is dropped. Example: 3,800 MB gives gb 3 with remainder 728, so "4";
		// 3,400 MB gives remainder 328, so "3.5".
		return (mb / 512 > 0) ? "" + (gb + 1) : (mb / 256 > 0) ? gb + ".5"
				: "" + gb;
	}

	public static float getAvailableMemory(Context context) {
		ActivityManager localActivityManager = (ActivityManager) context
				.getSystemService("activity");
		ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
		localActivityManager.getMemoryInfo(localMemoryInfo);
		// Round-trips through a string, so the result is a whole number of megabytes.
		return Float.parseFloat(toMegabyteString(localMemoryInfo.availMem));
	}

	/**
	 * totalMemoryCache保存第一次获取的TOTAL MEMORY
	 */
	private static float totalMemoryCache = 0;

	private static float computeTotalMemory(Context context) {
		try {
			ActivityManager localActivityManager = (ActivityManager) context
					.getSystemService("activity");
			ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
			localActivityManager.getMemoryInfo(localMemoryInfo);
			// Converts the gigabyte string back to megabytes: "3.5" becomes 3584.0, which
			// Float.valueOf prints as "3584.0". The text before the last '.' then parses to 3584.
			// Any failure is logged and returns 2048.
			String result = String
					.valueOf(Float.valueOf(
							toGigabyteString(localMemoryInfo.totalMem))
							.floatValue() * 1024.0F);
			return Float
					.parseFloat(result.substring(0, result.lastIndexOf('.')));
		} catch (Throwable th) {
			UtilLog.error("getTotalMemory : " + th);
			return 2048F;
		}
	}

	public static float getTotalMemory(Context context) {
		// Zero means not yet computed; after that the cached value is returned whatever context is
		// passed.
		if (totalMemoryCache == 0) {
			totalMemoryCache = computeTotalMemory(context);
		}

		return totalMemoryCache;
	}

	public static float getUsedMemory(Context context) {
		ActivityManager localActivityManager = (ActivityManager) context
				.getSystemService("activity");
		ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
		localActivityManager.getMemoryInfo(localMemoryInfo);
		return Float.parseFloat(toMegabyteString(localMemoryInfo.totalMem
				- localMemoryInfo.availMem));
	}

}
