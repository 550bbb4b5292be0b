package com.android.launcher3.model;

import com.android.launcher3.util.CloudFolderUtils;

/**
 * Wraps delivery of an integer config value for a folder so it can run on an executor.
 */
public final class CloudFolderIntTask implements Runnable {
    public final String folderId;
    public final int value;

    public CloudFolderIntTask(String str, int i) {
        this.folderId = str;
        this.value = i;
    }

    @Override
    public final void run() {
        String str = this.folderId;
        int i = this.value;
        CloudFolderUtils.getInstance().requestConfigSuccess(str, i);
    }
}
