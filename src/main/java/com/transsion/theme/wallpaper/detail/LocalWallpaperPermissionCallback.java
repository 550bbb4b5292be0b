/*
 * Forwards PermissionHelper's storage callback to the detail activity, which then shows the local
 * wallpaper through showLocalWallpaper.
 */
package com.transsion.theme.wallpaper.detail;

import com.transsion.theme.common.permission.PermissionHelper;

class LocalWallpaperPermissionCallback implements PermissionHelper.StorageCallback {
    final WallpaperScrollDetailActivity activity;
    LocalWallpaperPermissionCallback(WallpaperScrollDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doStoragePermission() {
        activity.showLocalWallpaper();
    }
}
