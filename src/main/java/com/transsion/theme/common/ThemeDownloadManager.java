package com.transsion.theme.common;

import android.util.Log;

import com.lzy.okserver.download.a;
import com.lzy.okserver.download.b;
import com.transsion.theme.common.util2.DebugConfig;

public class ThemeDownloadManager {
    private b downloader;

    /**
     * On failure the error is logged in debug builds only. downloader stays null, so
     * getDownloadTask returns null until getDownloader succeeds.
     */
    public ThemeDownloadManager() {
        try {
            downloader = b.g();
            downloader.h().b(5);
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.e("ThemeDownloadManager", e.toString());
        }
    }

    public a getDownloadTask(String key) {
        return null == downloader ? null : downloader.e(key);
    }

    /**
     * Retries the setup on each call while downloader is null, so this can still return null.
     */
    public b getDownloader() {
        if (downloader == null) {
            try {
                downloader = b.g();
                downloader.h().b(5);
            } catch (Exception e) {
                if (DebugConfig.DEBUG)
                    Log.e("ThemeDownloadManager", e.toString());
            }
        }
        return downloader;
    }
}
