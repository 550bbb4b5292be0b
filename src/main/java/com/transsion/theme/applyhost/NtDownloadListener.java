/*
 * Relays a standard theme download to NtOnlineTheme's view: progress as a truncated percentage and
 * errors as index 1 or -1. The finished task goes to NtOnlineTheme.finishDownload with autoApply
 * true, which verifies and produces the ".xth" file off the main thread.
 */
package com.transsion.theme.applyhost;

import android.util.Log;

import com.lzy.okserver.listener.DownloadListener;
import com.lzy.okserver.download.DownloadInfo;
import com.transsion.theme.common.util2.DebugConfig;

class NtDownloadListener extends DownloadListener {

    final NtOnlineTheme outer;

    NtDownloadListener(NtOnlineTheme cpl) {
        this.outer = cpl;
    }

    @Override
    public void onProgress(DownloadInfo task) {
        // A progress of 0.427 is logged and reported as 42.
        final int progress = (int) (task.getProgress() * 100);
        final int status = task.getState();
        if (DebugConfig.debugLogEnabled) {
            Log.d("NTOnlineCompl", "progress =" + progress);
        }
        if (outer.getView() != null) {
            outer.getView().onRangeChanged(progress, status);
        }
    }

    @Override
    public void onError(DownloadInfo task, String errorMsg, Exception e) {
        if (DebugConfig.debugLogEnabled) {
            Log.d("NTOnlineCompl", "errorMsg =" + errorMsg + "   e=" + e);
        }
        if (outer.getView() != null) {
            // Progress strictly between 0 and 100 reports index 1; anything else reports -1.
            if (task.getProgress() > 0 && task.getProgress() < 100) {
                outer.getView().onIndexSelected(1);
            } else {
                outer.getView().onIndexSelected(-1);
            }
        }
    }

    @Override
    public void onFinish(DownloadInfo task) {
        // Removal from the downloader, tag parsing and renaming all happen inside finishDownload.
        NtOnlineTheme.finishDownload(outer, task, true);
    }
}
