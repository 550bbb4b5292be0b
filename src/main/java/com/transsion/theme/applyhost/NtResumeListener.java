package com.transsion.theme.applyhost;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.listener.DownloadListener;

/**
 * Listener of a theme download that a detail screen found running when it opened: only the end of
 * the download is handled, and the finished theme is stored but not applied.
 */
class NtResumeListener extends DownloadListener {

    final NtOnlineTheme outer;

    NtResumeListener(NtOnlineTheme outer) {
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
        NtOnlineTheme.finishDownload(outer, task, false);
    }
}
