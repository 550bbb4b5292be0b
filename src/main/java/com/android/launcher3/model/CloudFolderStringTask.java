/*
 * Runnable that defers a reportStatus call for one folder id on the shared cloud folder utility
 * until it is executed.
 */
package com.android.launcher3.model;

import com.android.launcher3.util.CloudFolderUtils;

public final class CloudFolderStringTask implements Runnable {
    public final String folderId;

    public CloudFolderStringTask(String folderId) {
        this.folderId = folderId;
    }

    @Override
    public final void run() {
        CloudFolderUtils.getInstance().reportStatus(folderId);
    }
}
