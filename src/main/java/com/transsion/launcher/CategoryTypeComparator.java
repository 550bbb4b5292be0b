/*
 * Orders launcher items in ascending order of a rank that sortKeys maps from each item's category
 * type. A type with no entry gets the map's size as its rank.
 */
package com.transsion.launcher;

import android.util.SparseIntArray;

import com.android.launcher3.ItemInfo;

import java.util.Comparator;

public final class CategoryTypeComparator implements Comparator {
    public final SparseIntArray sortKeys;

    @Override
    public final int compare(Object ina, Object inb) {
        ItemInfo a = (ItemInfo) ina;
        ItemInfo b = (ItemInfo) inb;
        return sortKeys.get(a.cateoryType, sortKeys.size()) - sortKeys.get(b.cateoryType, sortKeys.size());
    }

    public CategoryTypeComparator(SparseIntArray sortKeys) {
        this.sortKeys = sortKeys;
    }
}
