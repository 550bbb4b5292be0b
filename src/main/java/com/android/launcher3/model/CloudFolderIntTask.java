/*
 * Runnable that defers a requestConfigSuccess call, with the stored folder id and integer value,
 * on the shared cloud folder utility.
 */
package com.android.launcher3.model;

import com.android.launcher3.util.CloudFolderUtils;

public final class CloudFolderIntTask implements Runnable {
    public final String folderId;
    public final int value;

    public CloudFolderIntTask(String folderId, int value) {
        this.folderId = folderId;
        this.value = value;
    }

    @Override
    public final void run() {
        CloudFolderUtils.getInstance().requestConfigSuccess(folderId, value);
    }
}
