/*
 * Applied by the download model to each stored item for one update. It sets the item's download
 * flag from the key's type and its install progress level from the key's flags, then sorts AppInfo
 * items into apps and install items into workspaceItems.
 */
package com.android.launcher3.model;

import com.android.launcher3.AppInfo;
import com.android.launcher3.PackageInstallItemInfo;
import com.android.launcher3.PalmStoreItemInfo;
import com.android.launcher3.user.ComponentUserKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class UpdatedItemFunction implements Function<PalmStoreItemInfo, Boolean> {
    public final List apps;
    public final AtomicInteger counter;
    public final ComponentUserKey updateInfo;
    public final ArrayList workspaceItems;
    public final BaseModelUpdateTask task;

    public UpdatedItemFunction(BaseModelUpdateTask task,
                               ComponentUserKey updateInfo, List apps, AtomicInteger counter,
                               ArrayList workspaceItems) {
        this.task = task;
        this.updateInfo = updateInfo;
        this.apps = apps;
        this.counter = counter;
        this.workspaceItems = workspaceItems;
    }

    @Override
    public Boolean apply(PalmStoreItemInfo item) {
        task.applyDownloadFlag(item, updateInfo.type);
        item.setInstallProgressLevel(updateInfo.flags);
        // Items of neither kind still get the flag and level but are not collected.
        if (item instanceof AppInfo) {
            apps.add((AppInfo) item);
        } else if (item instanceof PackageInstallItemInfo) {
            // Overwritten, not summed, so the last install item's cateoryType wins.
            counter.set(((PackageInstallItemInfo) item).cateoryType);
            workspaceItems.add(item);
        }
        // The result depends only on the type: true for 11 and false for any other value, whatever
        // the item.
        return updateInfo.type == 11;
    }
}
