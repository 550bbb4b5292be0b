/*
 * Runnable that has the callback's CloudFolderUtils insert the folder's cloudItems as download
 * items into that folder. Both the target and the folder are fixed at construction.
 */
package com.android.launcher3.util;

import com.android.launcher3.FolderInfo;

public final class FolderBindRunnable implements Runnable {

    public final CloudFolderUtils.CloudFolderCallback target;

    public final FolderInfo info;

    public FolderBindRunnable(CloudFolderUtils.CloudFolderCallback target, FolderInfo info) {
        this.target = target;
        this.info = info;
    }

    @Override
    public final void run() {
        CloudFolderUtils.CloudFolderCallback target = this.target;
        FolderInfo info = this.info;
        target.cloudFolderUtils.insertDownloadItems(info, info.cloudItems);
    }
}
