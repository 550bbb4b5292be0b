/*
 * Singleton CloudFolderUtils.FolderCallback, shared through INSTANCE, whose onFolderReady callback
 * takes no action on the FolderInfo it receives.
 */
package com.android.launcher3.util;

import com.android.launcher3.FolderInfo;

public final class CloudFolderListenerImpl implements CloudFolderUtils.FolderCallback {

    public static final CloudFolderListenerImpl INSTANCE = new CloudFolderListenerImpl();

    private CloudFolderListenerImpl() {}

    @Override
    public final void onFolderReady(FolderInfo folderInfo) {
        boolean loaded = CloudFolderUtils.configLoaded;
    }
}
