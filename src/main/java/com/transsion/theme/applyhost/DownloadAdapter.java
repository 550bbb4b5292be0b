/*
 * Download listener that passes only the finish event on, calling NtOnlineTheme.finishDownload
 * with the owning presenter, the finished task and false.
 */
package com.transsion.theme.applyhost;

class DownloadAdapter extends com.lzy.okserver.listener.DownloadListener {

    /**
     * Held strongly for as long as the adapter lives.
     */
    final NtOnlineTheme presenter;

    DownloadAdapter(NtOnlineTheme presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFinish(com.lzy.okserver.download.DownloadInfo task) {
        NtOnlineTheme.finishDownload(this.presenter, task, false);
    }

    @Override
    public void onError(com.lzy.okserver.download.DownloadInfo task, String s, Exception exception) {
    }

    @Override
    public void onProgress(com.lzy.okserver.download.DownloadInfo task) {

    }

}
