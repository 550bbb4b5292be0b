/*
 * Storage-permission callback that has the activity load its deep-linked wallpaper once the helper
 * reports the permission.
 */
package com.transsion.theme.wallpaper.detail;

import com.transsion.theme.common.permission.PermissionHelper;

class StoragePermissionListener implements PermissionHelper.StorageCallback {

    final WallpaperDetailsActivity activity;

    StoragePermissionListener(WallpaperDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doStoragePermission() {
        activity.loadWallpaper();
    }
}
