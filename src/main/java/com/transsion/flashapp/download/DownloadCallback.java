/*
 * Callback for download events: start, progress with total and current amounts, success with the
 * file, error, cancellation and finish.
 */
package com.transsion.flashapp.download;

import java.io.File;

import org.xutils.common.Callback;

public abstract class DownloadCallback {
	public final DownloadInfo getInfo() { throw null; }

	public abstract void onStarted();

	public abstract void onLoading(long total, long current);

	public abstract void onSuccess(File file);

	public abstract void onError(Throwable ex, boolean isOnCallback);

	public abstract void onCancelled(Callback.CancelledException cex);

	public abstract void onFinished();
}
