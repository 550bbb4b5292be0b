package com.transsion.theme.applyhost;

/**
 * Hands a finished task to NtOnlineTheme.finishDownload with false; the a and c callbacks do
 * nothing.
 */
class DownloadAdapter extends i.e.b.a.a {

    final NtOnlineTheme presenter;

    DownloadAdapter(NtOnlineTheme presenter) {
        this.presenter = presenter;
    }

    @Override
    public void b(com.lzy.okserver.download.a task) {
        NtOnlineTheme.finishDownload(this.presenter, task, false);
    }

    @Override
    public void a(com.lzy.okserver.download.a task, String s, Exception exception) {
    }

    @Override
    public void c(com.lzy.okserver.download.a task) {

    }

}
