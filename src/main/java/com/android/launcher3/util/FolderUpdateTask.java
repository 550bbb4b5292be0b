/*
 * Wraps a single call that inserts a FolderInfo's contents as download items through the
 * callback's cloudFolderUtils, so it can run on whatever thread executes it.
 */
package com.android.launcher3.util;

import com.android.launcher3.FolderInfo;

public final class FolderUpdateTask implements Runnable {
    public final FolderInfo item;
    public final CloudFolderUtils.CloudFolderCallback owner;

    public FolderUpdateTask(CloudFolderUtils.CloudFolderCallback cloudFolderCallback, FolderInfo folderInfo) {
        this.owner = cloudFolderCallback;
        this.item = folderInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.cloudFolderUtils.insertDownloadItems(this.item, this.item.contents);
    }
}
