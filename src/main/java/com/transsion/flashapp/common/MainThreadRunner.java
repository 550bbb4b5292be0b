package com.transsion.flashapp.common;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
	/**
	 * Bound to the main looper, so everything posted runs on the main thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	public static void runOnUiThread(Runnable r) {
		runOnUiThreadDelayed(r, 0);
	}

	// Runs immediately when already on the main thread without delay, otherwise posts to the main handler.
	public static void runOnUiThreadDelayed(final Runnable r, long delay) {
		// A null runnable is ignored.
		if (r == null) return;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (delay == 0) {
				r.run();
			} else {
				// A non-zero delay is posted even on the main thread.
				mainHandler.postDelayed(r, delay);
			}
		} else {
			if (delay == 0) {
				mainHandler.post(r);
			} else {
				mainHandler.postDelayed(r, delay);
			}
		}
	}
}
