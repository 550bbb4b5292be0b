/*
 * A consumer that takes a download task info and removes that task from the held download model by
 * its task id and package name.
 */
package com.android.launcher3.model;

import com.galviza.launcherlib.PalmStoreDownLoadTaskInfo;

import java.util.function.Consumer;

public final class TaskCompletionConsumer implements Consumer {
    public final PalmStoreDownloadModel handler;

    @Override
    public final void accept(Object o) {
        PalmStoreDownloadModel palmStoreDownloadModel = this.handler;
        // Any argument of another type throws ClassCastException.
        PalmStoreDownLoadTaskInfo info = (PalmStoreDownLoadTaskInfo) o;
        palmStoreDownloadModel.removeTask(info.getTaskId(), info.getPkgName());
    }

    public TaskCompletionConsumer(PalmStoreDownloadModel handler) {
        this.handler = handler;
    }
}
