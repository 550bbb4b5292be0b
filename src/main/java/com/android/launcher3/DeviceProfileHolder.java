package com.android.launcher3;

import android.content.Context;

/**
 * The grid profile the launcher loaded with, and the device profile made from it.
 */
public class DeviceProfileHolder {
    private static DeviceProfileHolder sInstance;

    public final InvariantDeviceProfile invariantProfile;
    /** The profile of the current display; made again after invalidate. */
    public DeviceProfile deviceProfile;
    public final FolderGrid folderGrid;
    private boolean mLoaded;
    private int mLoadedFlag;

    public DeviceProfileHolder(InvariantDeviceProfile profile) {
        invariantProfile = profile;
        folderGrid = new FolderGrid(profile);
        sInstance = this;
    }

    /** The holder of the running launcher; null before it was created. */
    public static DeviceProfileHolder getInstance() {
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        return app != null ? app.getDeviceProfileHolder() : sInstance;
    }

    public static InvariantDeviceProfile getProfile() {
        DeviceProfileHolder holder = getInstance();
        return holder == null ? null : holder.invariantProfile;
    }

    /** Builds the device profile again from the grid. */
    public static void refreshProfile() {
        DeviceProfileHolder holder = getInstance();
        if (holder != null) {
            holder.invalidate();
            holder.folderGrid.update(holder.invariantProfile);
        }
    }

    /** Records that the grid was loaded with the theme, and with which flag. */
    public static void setLoadedProfile(boolean loaded, int flag) {
        DeviceProfileHolder holder = getInstance();
        if (holder != null) {
            holder.mLoaded = loaded;
            holder.mLoadedFlag = flag;
        }
    }

    public void invalidate() {
        Context context = LauncherAppState.getContext();
        deviceProfile = context == null ? null : invariantProfile.getDeviceProfile(context);
    }

    /** The grid of the folders: its rows, columns and icon size. */
    public static class FolderGrid {
        public int rows;
        public int columns;
        public int iconSize;

        FolderGrid(InvariantDeviceProfile profile) {
            update(profile);
        }

        void update(InvariantDeviceProfile profile) {
            rows = profile.numFolderRows;
            columns = profile.numFolderColumns;
        }

        public void updateIconSize(Context context, int iconSizePx) {
            iconSize = iconSizePx;
        }
    }
}
