/*
 * Defers a check that shows the cloud-folder dialog only when it still applies at run time. The
 * constructor captures the helper, a mode, the folder container and a context. run() reads them
 * and calls showDialog only for mode 0 when the container's current folder is an open cloud
 * folder.
 */
package com.android.launcher3.util;

import android.content.Context;

import com.transsion.xlauncher.folder.Folder;
import com.transsion.xlauncher.folder.FolderViewContainer;

public final class CloudFolderRefreshTask implements Runnable {
    public final CloudFolderUtils cloudFolderUtils;
    public final int mode;
    public final FolderViewContainer folderContainer;
    public final Context context;

    @Override
    public final void run() {
        CloudFolderUtils cloudFolderUtils = this.cloudFolderUtils;
        int mode = this.mode;
        FolderViewContainer folderContainer = this.folderContainer;
        Context context = this.context;
        boolean showDialog = false;
        if (mode == 0 && folderContainer != null) {
            Folder currentFolder = folderContainer.getCurrentFolder();
            // All three conditions are read when the task runs, not when it is built, so a folder
            // closed or switched in between gets no dialog.
            if (currentFolder != null && CloudFolderUtils.isCloudFolder(currentFolder.getInfo()) && folderContainer.isFolderOpened()) {
                showDialog = true;
            }
        }
        if (showDialog) {
            cloudFolderUtils.showDialog(context);
        }
    }

    public CloudFolderRefreshTask(CloudFolderUtils cloudFolderUtils, int mode, FolderViewContainer folderViewContainer, Context context) {
        this.cloudFolderUtils = cloudFolderUtils;
        this.mode = mode;
        this.folderContainer = folderViewContainer;
        this.context = context;
    }
}
