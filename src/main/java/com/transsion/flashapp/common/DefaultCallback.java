package com.transsion.flashapp.common;

import org.xutils.common.Callback;

/**
 * An xUtils request callback that logs each outcome; subclasses handle what they need.
 */
public class DefaultCallback<T> implements Callback.CommonCallback<T> {
	@Override
	public void onSuccess(T result) {
		Logger.debug("request success: " + result);
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		Logger.error("request error: " + ex);
	}

	@Override
	public void onCancelled(CancelledException cex) {
		Logger.info("request cancelled");
	}

	@Override
	public void onFinished() {
	}
}
