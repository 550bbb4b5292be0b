/*
 * Loads a remote page on whatever thread runs it, then hands the result to a callback through the
 * handler returned by WorkerManager's getMainHandler. Whatever loadRemotePage returns is passed on
 * unchecked, together with the page name and position captured at construction.
 */
package com.transsion.remote.render;

import com.transsion.remote.common.PageResult;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.utils.WorkerManager;

/**
 * @desc: 异步加载远程
 */
public final class AsyncLoadRunnable implements Runnable {

    public final WidgetRenderInfo renderInfo;

    public final WidgetRenderInfo.IRemoteViewCallback callback;

    public final String pageName;

    public final int position;

    public AsyncLoadRunnable(WidgetRenderInfo widgetRenderInfo, String pageName, int position, WidgetRenderInfo.IRemoteViewCallback iRemoteViewCallback) {
        this.renderInfo = widgetRenderInfo;
        this.pageName = pageName;
        this.position = position;
        this.callback = iRemoteViewCallback;
    }

    @Override
    public final void run() {
        RemotePageLoader widgetRenderInfo = renderInfo;
        String pageName = this.pageName;
        int position = this.position;
        WidgetRenderInfo.IRemoteViewCallback iRemoteViewCallback = callback;
        // The load returns its result directly, so it runs on the current thread; only the
        // callback is moved to another thread.
        PageResult loadRemotePage = widgetRenderInfo.loadRemotePage(pageName, position);
        KolunRemoteLog.i("WidgetRenderInfo", "asyncLoadRemotePage result " + loadRemotePage + " position " + position + " pageName " + pageName + " this " + widgetRenderInfo);
        // Wrapping the result in ResultCallbackRunnable makes onResult run on the main handler's
        // thread, not on the loading thread.
        WorkerManager.getInstance().getMainHandler().post(new ResultCallbackRunnable(iRemoteViewCallback, loadRemotePage));
    }
}
