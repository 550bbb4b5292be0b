/*
 * Returns an item's rank as an int key. The argument is cast to PackageInstallItemInfo, so any
 * other type throws ClassCastException.
 */
package com.android.launcher3.util;

import com.android.launcher3.PackageInstallItemInfo;
import com.android.launcher3.ShortcutInfo;

import java.util.function.ToIntFunction;

public final class ItemRankFunction implements ToIntFunction {
    public static final ItemRankFunction INSTANCE = new ItemRankFunction();

    @Override
    public final int applyAsInt(Object obj) {
        ShortcutInfo info = (PackageInstallItemInfo) obj;
        boolean debug = CloudFolderUtils.DEBUG;
        return info.rank;
    }

    private ItemRankFunction() {
    }
}
