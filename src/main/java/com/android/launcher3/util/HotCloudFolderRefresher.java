/*
 * Singleton runnable that re-reads the hot cloud-folder remote switch into
 * CloudFolderUtils.hotRemoteSwitch. It then removes the download folder for category 13 when the
 * switch is off, or refreshes that category when it is on.
 */
package com.android.launcher3.util;

import app.launcher.util.AppHelper;

public final class HotCloudFolderRefresher implements Runnable {

    public static final HotCloudFolderRefresher INSTANCE = new HotCloudFolderRefresher();

    private HotCloudFolderRefresher() {
    }

    @Override
    public final void run() {
        CloudFolderUtils.hotRemoteSwitch =
                CloudFolderUtils.isRemoteConfigEnabled(AppHelper.getAppContext(), "os_launcher_hot_cloud_folder_enable");

        if (!CloudFolderUtils.hotRemoteSwitch) {
            CloudFolderUtils.getInstance().removeDownloadFolder(13);
        } else {
            CloudFolderUtils.getInstance().refreshCategory(13);
        }

    }
}
