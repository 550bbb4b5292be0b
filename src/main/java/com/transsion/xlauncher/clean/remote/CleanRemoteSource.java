/*
 * Downloads an animation archive through HttpClient, using a CleanFileCallback that verifies and
 * unpacks it. Attempts are limited per expected MD5. The downloading flag allows one request at a
 * time. fetchFile does not use its callback; the file lands in the clean directory for a later
 * local lookup. clear forgets all attempt counts.
 */
package com.transsion.xlauncher.clean.remote;

import android.content.Context;

import com.transsion.launcher.LauncherLog;

import app.net.http.HttpClient;
import app.systembar.NetworkUtils;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class CleanRemoteSource implements CleanSource {
    private Context context;
    /**
     * Maps each expected MD5 to its current attempt number.
     */
    private HashMap<String, Integer> retryCounts;
    private boolean downloading;

    CleanRemoteSource(Context context) {
        this.context = context;
        retryCounts = new HashMap<>(5);
    }

    private void downloadAnimFile(String url, String md5) {
        // A call is a no-op while a request is in flight or once the MD5 has passed its attempt
        // limit.
        if(downloading || !canRetry(md5)) {
            return;
        }

        downloading = true;
        LauncherLog.info("XCleanRemoteSource--downloadAnimFile(), tryCount="
                + retryCountOf(md5) + "/10");

        HttpClient.get(url)
                .g(new CleanFileCallback(CleanRemoteHelper.fileNameOf(url), md5) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        downloading = false;
                        if(file != null) {
                            LauncherLog.info("XCleanRemoteSource--downloadAnimFile()，file="
                                    + file.getAbsolutePath());
                        } else {
                            reduceRetryCount(md5);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LauncherLog.warn("downloadAnimFile(), failed.");
                        downloading = false;
                        reduceRetryCount(md5);
                        NetworkUtils.closeResponse(response);
                    }
                });
    }

    /**
     * A missing entry counts as the first attempt, so a fresh MD5 reports 1.
     */
    private int retryCountOf(String md5) {
        return retryCounts.get(md5) == null ? 1 : retryCounts.get(md5);
    }

    /**
     * Allows attempts numbered 1 to 10. After ten counted failures the number reaches 11 and
     * downloads are refused.
     */
    private boolean canRetry(String md5) {
        int retryCount = retryCountOf(md5);
        if(retryCount > 10) {
            LauncherLog.info("XCleanRemoteSource--downloadAnimFile(), retry rejected.");
            return false;
        }

        return true;
    }

    /**
     * Failures while offline are not counted. Each counted failure raises the stored number by
     * one; for example, 3 becomes 4 and the log shows 6 left.
     */
    private void reduceRetryCount(String md5) {
        if(!NetworkUtils.isNetworkConnected(context)) {
            return;
        }

        int retryCount = retryCountOf(md5);
        retryCounts.put(md5, retryCount + 1);
        LauncherLog.warn("reduceRetryCount(), retry count="
                + (10 - retryCount - 1));
    }

    @Override
    public void clear() {
        retryCounts.clear();
    }

    @Override
    public void fetchFile(String remoteUrl, String remoteMd5, FileCallback callback) {
        downloadAnimFile(remoteUrl, remoteMd5);
    }
}
