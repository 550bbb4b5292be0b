/*
 * Downloads an animation file over HTTP and limits how often each file may be retried. Only one
 * download runs at a time: the downloading flag is set before the request and cleared by
 * AnimDownloadCallback. That callback also counts failures by md5 key through reduceRetryCount.
 */
package com.transsion.xlauncher.clean.anim;

import android.content.Context;

import com.transsion.launcher.Logger;

import app.launcher.common.LauncherUtils;
import app.net.http.request.GetRequest;
import app.util.CommonUtils;

import java.util.HashMap;

public class RemoteAnimSource implements AnimLoader {
    private HashMap<String, Integer> retryCounts;
    private Context context;
    boolean downloading;

    RemoteAnimSource(Context context) {
        this.context = context;
        retryCounts = new HashMap<>(5);
    }

    static void reduceRetryCount(RemoteAnimSource source, String downloadKey) {
        if (LauncherUtils.isNetworkConnected(source.context)) {
            int retryCount = source.retryCountOf(downloadKey);
            // Failures are counted only while the network is connected. An absent key reads as 1,
            // so the first failure stores 2 and logs 8 remaining.
            source.retryCounts.put(downloadKey, retryCount + 1);
            Logger.logError("reduceRetryCount(), retry count=" + (10 - retryCount - 1));
        }
    }

    private int retryCountOf(String downloadKey) {
        return retryCounts.get(downloadKey) == null ? 1 : retryCounts.get(downloadKey);
    }

    @Override
    public void loadAnim(String fileUrl, String fileMd5, FileCallback callback) {
        // A call made while a download is running returns silently.
        if (downloading) {
            return;
        }
        boolean tryDownload = true;
        // Once a key's count exceeds 10, i.e. after ten counted failures, further attempts are
        // refused until clear empties the map.
        if (retryCountOf(fileMd5) > 10) {
            tryDownload = false;
            Logger.logDebug("XCleanRemoteSource--downloadAnimFile(), retry rejected.");
        }
        if (tryDownload) {
            downloading = true;
            Logger.logDebug(CommonUtils.newBuilderWithString("XCleanRemoteSource--downloadAnimFile(), tryCount=").append(retryCountOf(fileMd5)).append("/").append(10).toString());
            new GetRequest(fileUrl).execute(new AnimDownloadCallback(this, fileUrl.substring(fileUrl.lastIndexOf('/') + 1), fileMd5, fileMd5));
        }
    }

    @Override
    public void clear() {
        retryCounts.clear();
    }

}
