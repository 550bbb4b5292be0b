/*
 * Finishes DIY theme downloads without telling the view anything. Progress and errors are ignored.
 * On completion the task is dropped from the presenter's downloader and its ".temp" file is
 * renamed to ".zth". DiyOnlineTheme.finishDownload then verifies the file with isApply false, so
 * neither success nor failure reaches the view.
 */
package com.transsion.theme.applyhost;

import android.text.TextUtils;
import android.util.Log;

import com.lzy.okserver.listener.DownloadListener;
import com.lzy.okserver.download.DownloadInfo;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.Utilities2;

import java.io.File;

class DiyDownloadDoneListener extends DownloadListener {

    /**
     * Presenter whose downloader and finishDownload this listener uses.
     */
    final DiyOnlineTheme outer;

    DiyDownloadDoneListener(DiyOnlineTheme outer) {
        this.outer = outer;
    }

    @Override
    public void onProgress(DownloadInfo task) {
    }

    @Override
    public void onError(DownloadInfo task, String errorMsg, Exception e) {

    }

    @Override
    public void onFinish(DownloadInfo task) {
        // Removal runs before the key is checked, so it happens whatever the key holds.
        outer.downloadManager.getDownloader().removeTask(task.getTaskKey(), false);
        String id = task.getTaskKey();
        if (!TextUtils.isEmpty(id)) {
            // The task key must be a decimal integer, or parseInt throws and nothing below runs.
            int downloadId = Integer.parseInt(id);
            String rawFilePath = task.getTargetPath();
            // Every ".temp" in the path is replaced, so "/diy/42.temp" becomes "/diy/42.zth".
            String mPath = rawFilePath.replace(".temp", ".zth");
            if (!TextUtils.isEmpty(rawFilePath)) {
                File old_name = new File(rawFilePath);
                if (!TextUtils.isEmpty(mPath)) {
                    File formal = new File(mPath);
                    if (DebugConfig.debugLogEnabled) {
                        Log.e("DTOnlineCompl", "old_name formal=" + rawFilePath + "  &&&mPath formal=" + mPath);
                    }
                    old_name.renameTo(formal);
                }
            }
            DiyOnlineTheme.finishDownload(outer, mPath, downloadId, false, Utilities2.getThemeNameFromTag(task));
        }
    }
}
