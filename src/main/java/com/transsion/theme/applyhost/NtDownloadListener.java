package com.transsion.theme.applyhost;

import android.util.Log;

import app.core.download.listener.DownloadTaskListener;
import com.lzy.okserver.download.a;
import com.transsion.theme.common.util2.DebugConfig;

class NtDownloadListener extends DownloadTaskListener {

    final NtOnlineTheme outer;

    NtDownloadListener(NtOnlineTheme cpl) {
        this.outer = cpl;
    }

    @Override
    public void onProgress(a task) {
        final int progress = (int) (task.j() * 100);
        final int status = task.l();
        if (DebugConfig.debugLogEnabled) {
            Log.d("NTOnlineCompl", "progress =" + progress);
        }
        if (outer.getView() != null) {
            outer.getView().onRangeChanged(progress, status);
        }
    }

    @Override
    public void onError(a task, String errorMsg, Exception e) {
        if (DebugConfig.debugLogEnabled) {
            Log.d("NTOnlineCompl", "errorMsg =" + errorMsg + "   e=" + e);
        }
        if (outer.getView() != null) {
            if (task.j() > 0 && task.j() < 100) {
                outer.getView().onIndexSelected(1);
            } else {
                outer.getView().onIndexSelected(-1);
            }
        }
    }

    @Override
    public void onFinish(a task) {
        NtOnlineTheme.finishDownload(outer, task, true);
    }
}
