/*
 * Comparator ordering items by grid cell, row first then column, ascending unless sortOrder equals
 * AppEnvironment.lastUpdateTime.
 */
package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;

import app.config.AppEnvironment;

import java.util.Comparator;

public final class RowComparator implements Comparator {
    public final long sortOrder;

    public RowComparator(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        ItemInfo lhsItem = (ItemInfo) lhs;
        ItemInfo rhsItem = (ItemInfo) rhs;
        // Cell (x=3, y=2) gives key 23 and (x=0, y=3) gives 30, so ascending order puts the first
        // one earlier.
        int lhsKey = (lhsItem.cellY * 10) + lhsItem.cellX;
        int rhsKey = (rhsItem.cellY * 10) + rhsItem.cellX;
        return sortOrder == AppEnvironment.lastUpdateTime ? rhsKey - lhsKey : lhsKey - rhsKey;
    }
}
