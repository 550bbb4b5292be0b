/*
 * Shared stateless function that reads the position field of a PackageInstallItemInfo, so it can
 * key an ordering such as Comparator.comparingInt; other argument types throw ClassCastException.
 */
package com.android.launcher3.util;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.PackageInstallItemInfo;

import java.util.function.ToIntFunction;

public final class ItemPositionFunction implements ToIntFunction {
    public static final ItemPositionFunction INSTANCE = new ItemPositionFunction();

    private ItemPositionFunction() {
    }

    @Override
    public final int applyAsInt(Object obj) {
        ShortcutInfo info = (PackageInstallItemInfo) obj;
        boolean z = CloudFolderUtils.configLoaded;
        return info.position;
    }
}
