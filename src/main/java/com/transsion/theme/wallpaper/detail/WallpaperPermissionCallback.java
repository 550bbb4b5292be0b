/*
 * Forwards PermissionHelper's storage callback to the detail activity, which then shows the
 * wallpaper through showWallpaper.
 */
package com.transsion.theme.wallpaper.detail;

import com.transsion.theme.common.permission.PermissionHelper;

class WallpaperPermissionCallback implements PermissionHelper.StorageCallback {
    final WallpaperScrollDetailActivity activity;
    WallpaperPermissionCallback(WallpaperScrollDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doStoragePermission() {
        activity.showWallpaper();
    }
}
