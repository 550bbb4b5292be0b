/*
 * Completes a RemoteAnimSource download. Both outcomes clear the source's downloading flag so
 * another loadAnim call can start. A failed or unverified download counts against the retry budget
 * for its key.
 */
package com.transsion.xlauncher.clean.anim;

import com.transsion.launcher.Logger;

import app.launcher.common.LauncherUtils;
import app.util.CommonUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

class AnimDownloadCallback extends AnimFileCallback {
    /**
     * The key under which retries are counted; RemoteAnimSource passes the file's md5 here.
     */
    final String key;
    final RemoteAnimSource source;

    AnimDownloadCallback(RemoteAnimSource source, String fileName, String md5, String key) {
        super(fileName, md5);
        this.source = source;
        this.key = key;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        Logger.logError("downloadAnimFile(), failed.");
        source.downloading = false;
        RemoteAnimSource.reduceRetryCount(source, key);
        LauncherUtils.closeResponse(response);
    }

    @Override
    public void onSuccess(Object file, Call call, Response response) {
        source.downloading = false;
        // convertSuccess yields null when the md5 check fails or the body could not be saved, so a
        // null file is counted like an error.
        if (file != null) {
            Logger.logDebug(CommonUtils.newBuilderWithString("XCleanRemoteSource--downloadAnimFile()\uff0cfile=").append(((File) file).getAbsolutePath()).toString());
        } else {
            RemoteAnimSource.reduceRetryCount(source, key);
        }
    }
}
