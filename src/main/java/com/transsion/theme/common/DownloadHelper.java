package com.transsion.theme.common;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;

/**
 * The detail screens' view of the theme downloads: a task's state by its key, and the manager
 * that pauses it.
 */
public class DownloadHelper extends ThemeDownloadManager {

    public DownloadInfo getDownloadInfo(String key) {
        return getDownloadTask(key);
    }

    public DownloadManager getDownloadManager() {
        return getDownloader();
    }
}
