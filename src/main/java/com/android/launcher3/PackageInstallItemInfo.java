package com.android.launcher3;

/**
 * An app offered by a cloud folder: shown before it is installed, downloaded through the palm
 * store when tapped.
 */
public class PackageInstallItemInfo extends ShortcutInfo {
    /** Where the icon is downloaded from. */
    public String iconUrl;
    /** The store's way of delivering the app, reported with every click. */
    public int playType;
    /** The item belongs to a cloud folder and is not stored in the database. */
    public boolean isCloudItem;
    /** runtimeStatusFlags holds the store's state of the download. */
    public boolean hasRuntimeStatus;

    public PackageInstallItemInfo() {
        itemType = ITEM_TYPE_APPLICATION;
    }
}
