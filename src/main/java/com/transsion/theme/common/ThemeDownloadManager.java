/*
 * Holds the okserver download manager singleton with its thread pool core size set to 5, and
 * tolerates failure to obtain it. getDownloadTask then returns null, and getDownloader repeats the
 * setup on each call while the field is still null.
 */
package com.transsion.theme.common;

import android.util.Log;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.transsion.theme.common.util2.DebugConfig;

public class ThemeDownloadManager {
    private DownloadManager downloader;

    public ThemeDownloadManager() {
        try {
            downloader = DownloadManager.getInstance();
            downloader.getThreadPool().setCorePoolSize(5);
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.e("ThemeDownloadManager", e.toString());
        }
    }

    /**
     * Returns null when the manager is unavailable, without retrying the setup as getDownloader
     * does.
     */
    public DownloadInfo getDownloadTask(String key) {
        return null == downloader ? null : downloader.getDownloadInfo(key);
    }

    public DownloadManager getDownloader() {
        if (downloader == null) {
            try {
                downloader = DownloadManager.getInstance();
                downloader.getThreadPool().setCorePoolSize(5);
            } catch (Exception e) {
                if (DebugConfig.DEBUG)
                    Log.e("ThemeDownloadManager", e.toString());
            }
        }
        return downloader;
    }
}
