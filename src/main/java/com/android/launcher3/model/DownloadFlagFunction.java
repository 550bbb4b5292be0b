package com.android.launcher3.model;

import com.android.launcher3.AppInfo;
import com.android.launcher3.PalmStoreItemInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.user.ComponentUserKey;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Used when a type 5 update finds the package in the installing list. It clears the download flag
 * and progress, then sorts items into apps and ShortcutInfo for removal.
 */
public final class DownloadFlagFunction implements Function<PalmStoreItemInfo, Boolean> {
    public final ArrayList appsOut;
    public final ArrayList widgetsOut;
    public final ComponentUserKey updateInfo;

    public DownloadFlagFunction(ArrayList appsOut, ArrayList widgetsOut, ComponentUserKey updateInfo) {
        this.appsOut = appsOut;
        this.widgetsOut = widgetsOut;
        this.updateInfo = updateInfo;
    }

    @Override
    public Boolean apply(PalmStoreItemInfo item) {
        item.setDownloadFlag(0);
        item.setInstallProgressLevel(0);
        if (item instanceof AppInfo) {
            appsOut.add((AppInfo) item);
        } else if (item instanceof ShortcutInfo) {
            widgetsOut.add((ShortcutInfo) item);
        }
        // doLoad builds this only for type 5, so there it always returns true.
        return updateInfo.type == 5;
    }
}
