package com.android.launcher3.model;

import com.android.launcher3.util.CloudFolderUtils;

/**
 * Wraps a folder status report so it can run on an executor.
 */
public final class CloudFolderStringTask implements Runnable {
    public final String folderId;

    public CloudFolderStringTask(String str) {
        this.folderId = str;
    }

    @Override
    public final void run() {
        String str = this.folderId;
        CloudFolderUtils.getInstance().reportStatus(str);
    }
}
