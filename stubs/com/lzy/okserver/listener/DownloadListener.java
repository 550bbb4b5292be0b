/*
 * Stand-in for the OkServer download library (com.lzy.okserver), which no registry here serves:
 * the listener a download task reports to, on the main thread.
 */
package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

public abstract class DownloadListener {

    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);

    public void onAdd(DownloadInfo downloadInfo) {
    }

    public void onRemove(DownloadInfo downloadInfo) {
    }
}
