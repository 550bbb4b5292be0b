/*
 * Runnable that, when executed, removes the download model's item entries for the task's package
 * under the current user.
 */
package com.android.launcher3.model;

import com.android.launcher3.compat.UserHandleCompat;
import com.galviza.launcherlib.PalmStoreDownLoadTaskInfo;

import java.util.Objects;

public final class PalmStoreInstallTask implements Runnable {
    public final PalmStoreDownloadModel model;
    public final PalmStoreDownLoadTaskInfo taskInfo;

    public PalmStoreInstallTask(PalmStoreDownloadModel palmStoreDownloadModel, PalmStoreDownLoadTaskInfo palmStoreDownLoadTaskInfo) {
        this.model = palmStoreDownloadModel;
        this.taskInfo = palmStoreDownLoadTaskInfo;
    }

    @Override
    public final void run() {
        PalmStoreDownloadModel palmStoreDownloadModel = this.model;
        PalmStoreDownLoadTaskInfo palmStoreDownLoadTaskInfo = this.taskInfo;
        // A null model fails here with NullPointerException; taskInfo is not checked, so a null
        // one fails at getPkgName instead.
        Objects.requireNonNull(palmStoreDownloadModel);
        palmStoreDownloadModel.removeItemInfos(palmStoreDownLoadTaskInfo.getPkgName(), UserHandleCompat.myUserHandle());
    }
}
