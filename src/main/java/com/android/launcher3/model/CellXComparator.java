/*
 * Orders items by ascending column index cellX through one shared stateless instance; items in the
 * same column compare as equal.
 */
package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;

import java.util.Comparator;

/**
 * Comparator class for sorting by column index.
 */
public final class CellXComparator implements Comparator<ItemInfo> {

    public static final CellXComparator INSTANCE = new CellXComparator();

    private CellXComparator() { }

    @Override
    public int compare(ItemInfo a, ItemInfo b) {
        return Integer.compare(a.cellX, b.cellX);
    }
}
