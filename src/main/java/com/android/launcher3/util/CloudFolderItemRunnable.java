package com.android.launcher3.util;

import com.android.launcher3.FolderInfo;

/**
 * Task that inserts a folder's current contents as download items through the target's
 * CloudFolderUtils.
 */
public final class CloudFolderItemRunnable implements Runnable {
    public final CloudFolderUtils.FolderItemTarget target;
    public final FolderInfo folderInfo;

    public CloudFolderItemRunnable(CloudFolderUtils.FolderItemTarget folderItemTarget, FolderInfo folderInfo) {
        this.target = folderItemTarget;
        this.folderInfo = folderInfo;
    }

    @Override
    public final void run() {
        // Reads folderInfo.contents at run time, not when the task is built.
        this.target.cloudFolderUtils.insertDownloadItems(this.folderInfo, this.folderInfo.contents);
    }
}
