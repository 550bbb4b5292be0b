/*
 * Singleton runnable that re-reads the game cloud-folder remote switch into
 * CloudFolderUtils.gameRemoteSwitch. It then removes the download folder for category 12 when the
 * switch is off, or refreshes that category when it is on.
 */
package com.android.launcher3.util;

import app.launcher.util.AppHelper;

public final class GameCloudFolderRefresher implements Runnable {

    public static final GameCloudFolderRefresher INSTANCE = new GameCloudFolderRefresher();

    private GameCloudFolderRefresher() {
    }

    @Override
    public final void run() {
        CloudFolderUtils.gameRemoteSwitch =
                CloudFolderUtils.isRemoteConfigEnabled(AppHelper.getAppContext(), "os_launcher_game_cloud_folder_enable");

        if (!CloudFolderUtils.gameRemoteSwitch)
            CloudFolderUtils.getInstance().removeDownloadFolder(12);
        else
            CloudFolderUtils.getInstance().refreshCategory(12);

    }
}
