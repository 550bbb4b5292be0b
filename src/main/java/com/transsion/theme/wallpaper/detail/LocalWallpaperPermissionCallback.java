package com.transsion.theme.wallpaper.detail;

import com.transsion.theme.common.permission.PermissionHelper2;

/**
 * Storage-permission hook that shows the locally stored wallpaper once permission is granted.
 */
class LocalWallpaperPermissionCallback implements PermissionHelper2.StorageCallback {
    final WallpaperScrollDetailActivity activity;
    LocalWallpaperPermissionCallback(WallpaperScrollDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doStoragePermission() {
        activity.showLocalWallpaper();
    }
}
