/*
 * Shows a loading dialog, runs a compute task on a new HandlerThread, and then posts a
 * CompleteTask back to the calling thread. That task runs the callback, closes the dialog and
 * stops the worker. The dialog is returned so that callers can hold it while the work runs.
 */
package com.transsion.xlauncher.applist.loader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;

import com.transsion.theme.common.dialog.LoadingDialog;

public class LoadingHelper {
	/**
	 * @param callback     callback after compute complete
	 * @param computeTask      computeTask to run
	 */
	public static LoadingDialog runInBackground(Runnable callback, Runnable computeTask, Context context) {
		// This Handler is bound to the calling thread's Looper. runInBackground must therefore be
		// called from a looper thread, normally the UI thread, and the callback and the dismissal
		// later run there.
		android.os.Handler uiHandler = new android.os.Handler();
		LoadingDialog.Builder loadingBuilder = new LoadingDialog.Builder(context);
		loadingBuilder.setMessage(R.string.widgets_loading);
		final LoadingDialog dialog = loadingBuilder.show();
		final HandlerThread thread = new HandlerThread("handlerThread");
		thread.start();
		// This handler lives on the worker's looper. The single empty message sent below is what
		// starts computeTask on that thread.
		new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(@NonNull Message msg) {
				computeTask.run();
				uiHandler.post(new CompleteTask(callback, dialog, thread));
			}
		}.sendEmptyMessage(0);
		return dialog;
	}
}
