/*
 * Shared comparator that orders ItemInfo by descending cellY, then by descending cellX within a
 * row, so the bottom-right item comes first.
 */
package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;

import java.util.Comparator;

public final class CellPositionComparator implements Comparator {
    public static final CellPositionComparator INSTANCE = new CellPositionComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        ItemInfo lhs = (ItemInfo) obj;
        ItemInfo rhs = (ItemInfo) obj2;
        int y = LoaderTask.NO_VALUE;
        // Example: an item at (cellX 1, cellY 2) sorts before one at (cellX 3, cellY 1), since 1 -
        // 2 is negative.
        return lhs.cellY == rhs.cellY ? rhs.cellX - lhs.cellX : rhs.cellY - lhs.cellY;
    }

    private CellPositionComparator() {
    }
}
