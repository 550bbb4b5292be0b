package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;

import app.config.AppEnvironment;

import java.util.Comparator;

public final class RowComparator implements Comparator {
    public final long sortOrder;

    public RowComparator(long j) {
        this.sortOrder = j;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        long j = this.sortOrder;
        ItemInfo itemInfo = (ItemInfo) obj;
        ItemInfo itemInfo2 = (ItemInfo) obj2;
        // Row-major key, for example cellY 2 and cellX 3 gives 23. This keeps rows in order only
        // while cellX stays below 10.
        int i = (itemInfo.cellY * 10) + itemInfo.cellX;
        int i2 = (itemInfo2.cellY * 10) + itemInfo2.cellX;
        // When sortOrder equals AppEnvironment.lastUpdateTime, the order is reversed.
        return j == AppEnvironment.lastUpdateTime ? i2 - i : i - i2;
    }
}
