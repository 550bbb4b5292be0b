package com.android.launcher3;

import android.graphics.Bitmap;

import com.transsion.xlauncher.dynamicIcon.BaseDynamicDrawable;

/**
 * An item that shows an icon and may be an app being downloaded by an app store. The download
 * state is kept as flag bits: the app store's in the low twelve bits, the palm store's (one bit a
 * status, 1 << 12 to 1 << 17) above them.
 */
public class PalmStoreItemInfo extends ItemInfo {
    public static final int DOWNLOAD_FLAGS_APP_STORE = 0x00000FFF;
    public static final int DOWNLOAD_FLAGS_PALM_STORE = 0x0003F000;

    public Bitmap iconBitmap;
    /** The animated icon of apps such as clocks and calendars, null for a plain icon. */
    public BaseDynamicDrawable dynamicDrawable;
    /** The install progress shown on the icon, 0 to 100. */
    public int installProgress;
    private int downloadFlag;

    public PalmStoreItemInfo() {
    }

    public PalmStoreItemInfo(ItemInfo info) {
        super(info);
        if (info instanceof PalmStoreItemInfo) {
            PalmStoreItemInfo other = (PalmStoreItemInfo) info;
            iconBitmap = other.iconBitmap;
            dynamicDrawable = other.dynamicDrawable;
            installProgress = other.installProgress;
            downloadFlag = other.downloadFlag;
        }
    }

    public BaseDynamicDrawable getDynamicIcon() {
        return dynamicDrawable;
    }

    public BaseDynamicDrawable getDynamicDrawable() {
        return dynamicDrawable;
    }

    public void setDownloadFlag(int flag) {
        downloadFlag = flag;
    }

    public boolean hasDownloadFlag() {
        return downloadFlag != 0;
    }

    /** True when any of the given flag bits is set. */
    public boolean isDownloadFlag(int mask) {
        return (downloadFlag & mask) != 0;
    }

    public boolean isDownloadFromAppStore() {
        return isDownloadFlag(DOWNLOAD_FLAGS_APP_STORE);
    }

    public boolean isDownloadFromPalmStore() {
        return isDownloadFlag(DOWNLOAD_FLAGS_PALM_STORE);
    }

    public void setInstallProgressLevel(int progress) {
        installProgress = Math.max(0, Math.min(100, progress));
    }

    public void setIconBitmap(Bitmap icon) {
        iconBitmap = icon;
    }
}
