/*
 * Sorts ItemInfo objects in ascending order of the integer each one maps to in the supplied
 * ArrayMap.
 */
package com.transsion.xlauncher.folder;

import android.util.ArrayMap;

import com.android.launcher3.ItemInfo;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {
    final ArrayMap sortOrderMap;

    ItemOrderComparator(ArrayMap sortOrderMap) {
        this.sortOrderMap = sortOrderMap;
    }

    @Override
    public int compare(Object o1, Object o2) {
        ItemInfo item1 = (ItemInfo)o1;
        ItemInfo item2 = (ItemInfo)o2;
        // Every item compared needs an entry in the map; a missing key returns null, and unboxing
        // it throws NullPointerException.
        return ((Integer)this.sortOrderMap.get(item1)).intValue()
                - ((Integer)this.sortOrderMap.get(item2)).intValue();
    }
}
