/*
 * Runnable that delivers a PageResult to an IRemoteViewCallback by calling onResult on whichever
 * thread runs it. AsyncLoadRunnable posts it to the main handler, so a load result reaches the
 * callback there.
 */
package com.transsion.remote.render;

import com.transsion.remote.common.PageResult;
import com.transsion.remote.utils.KolunRemoteLog;

/**
 * @desc: 执行callback回调
 */
public final class ResultCallbackRunnable implements Runnable {

    public final WidgetRenderInfo.IRemoteViewCallback callback;

    public final PageResult result;

    public ResultCallbackRunnable(WidgetRenderInfo.IRemoteViewCallback iRemoteViewCallback, PageResult pageResult) {
        this.callback = iRemoteViewCallback;
        this.result = pageResult;
    }

    @Override
    public final void run() {
        WidgetRenderInfo.IRemoteViewCallback iRemoteViewCallback = this.callback;
        PageResult pageResult = this.result;
        int defaultValue = WidgetRenderInfo.DEFAULT_VALUE;
        KolunRemoteLog.d("WidgetRenderInfo", "asyncLoadRemotePage: ");
        // The result is passed as given, with no null check.
        iRemoteViewCallback.onResult(pageResult);
    }
}
