/*
 * Runnable that removes the model's item infos for the package named by a store download task. It
 * always uses the current user from UserHandleCompat.myUserHandle() rather than any user carried
 * by the task info.
 */
package com.android.launcher3.model;

import com.android.launcher3.compat.UserHandleCompat;
import com.galviza.launcherlib.PalmStoreDownLoadTaskInfo;

public final class PalmStoreDownloadTask implements Runnable {
    public final PalmStoreDownloadModel model;
    public final PalmStoreDownLoadTaskInfo downloadTaskInfo;

    @Override
    public final void run() {
        PalmStoreDownloadModel downloadModel = model;
        PalmStoreDownLoadTaskInfo taskInfo = downloadTaskInfo;
        downloadModel.removeItemInfos(taskInfo.getPkgName(), UserHandleCompat.myUserHandle());
    }

    public PalmStoreDownloadTask(PalmStoreDownloadModel downloadModel, PalmStoreDownLoadTaskInfo taskInfo) {
        model = downloadModel;
        downloadTaskInfo = taskInfo;
    }
}
