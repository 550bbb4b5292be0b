/*
 * Runs as the last step of a background load. It runs the callback first, then dismisses the
 * loading dialog, then quits the worker HandlerThread, whose job is already done.
 */
package com.transsion.xlauncher.applist.loader;

import android.os.HandlerThread;

import com.transsion.theme.common.dialog.LoadingDialog;

public final class CompleteTask implements Runnable {
	public final Runnable task;
	public final LoadingDialog dialog;
	public final HandlerThread thread;

	public CompleteTask(Runnable runnable, LoadingDialog dialog, HandlerThread handlerThread) {
		this.task = runnable;
		this.dialog = dialog;
		this.thread = handlerThread;
	}

	@Override
	public final void run() {
		this.task.run();
		this.dialog.dismiss();
		// Ends the worker's looper so that its thread can exit.
		this.thread.quit();
	}
}
