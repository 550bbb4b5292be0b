/*
 * Reports a DIY theme download to the presenter's view while it runs, then finalises it. Progress
 * becomes a truncated percentage and errors become index 1 or -1. A finished ".temp" file is
 * renamed to ".zth" and handed to DiyOnlineTheme.finishDownload with isApply true, so the view
 * also hears whether the file was accepted.
 */
package com.transsion.theme.applyhost;

import android.text.TextUtils;
import android.util.Log;

import com.lzy.okserver.listener.DownloadListener;
import com.lzy.okserver.download.DownloadInfo;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.Utilities2;

import java.io.File;

class DiyDownloadListener extends DownloadListener {

    final DiyOnlineTheme outer;

    DiyDownloadListener(DiyOnlineTheme outer) {
        this.outer = outer;
    }

    @Override
    public void onProgress(DownloadInfo task) {
        // The progress fraction is scaled and truncated, so 0.427 is reported as 42.
        final int progress = (int) (task.getProgress() * 100);
        final int status = task.getState();
        if (outer.getView() != null) {
            outer.getView().onRangeChanged(progress, status);
        }
    }

    @Override
    public void onError(DownloadInfo task, String errorMsg, Exception e) {
        if (DebugConfig.debugLogEnabled) {
            Log.e("DTOnlineCompl", "errorMsg =" + errorMsg + "   e=" + e);
        }
        if (outer.getView() != null) {
            // Progress strictly between 0 and 100 reports index 1; 0 or anything at or above 100
            // reports -1.
            if (task.getProgress() > 0 && task.getProgress() < 100) {
                outer.getView().onIndexSelected(1);
            } else {
                outer.getView().onIndexSelected(-1);
            }
        }
    }

    @Override
    public void onFinish(DownloadInfo task) {
        outer.downloadManager.getDownloader().removeTask(task.getTaskKey(), false);
        String id = task.getTaskKey();
        // The rename below runs even when the key is empty; only the verification step needs a
        // numeric key.
        String rawFilePath = task.getTargetPath();
        String mPath = rawFilePath.replace(".temp", ".zth");
        if (!TextUtils.isEmpty(rawFilePath)) {
            File old_name = new File(rawFilePath);
            if (!TextUtils.isEmpty(mPath)) {
                File formal = new File(mPath);
                if (DebugConfig.debugLogEnabled) {
                    Log.e("DTOnlineCompl", "old_name formal=" + rawFilePath + "  &&&mPath formal=" + mPath);
                }
                // The rename result is not checked; finishDownload tests the ".zth" path itself
                // and rejects it if the file is not there.
                old_name.renameTo(formal);
            }
        }
        if (!TextUtils.isEmpty(id)) {
            // The task key must parse as an int, or parseInt throws and the file is never
            // verified.
            int downloadId = Integer.parseInt(id);
            DiyOnlineTheme.finishDownload(outer, mPath, downloadId, true, Utilities2.getThemeNameFromTag(task));
        }
    }
}
