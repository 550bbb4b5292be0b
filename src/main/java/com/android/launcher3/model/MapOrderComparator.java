package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;

import androidx.collection.ArrayMap;

import java.util.Comparator;

/**
 * Orders items by the Integer that indexMap gives each. A null lookup makes compare throw
 * NullPointerException.
 */
class MapOrderComparator implements Comparator {
    final ArrayMap indexMap;

    MapOrderComparator(LoaderTask model, ArrayMap indexMap2) {
        this.indexMap = indexMap2;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        ItemInfo arg1 = (ItemInfo) obj;
        ItemInfo arg2 = (ItemInfo) obj2;
        return ((Integer) this.indexMap.get(arg1)).compareTo((Integer) this.indexMap.get(arg2));
    }
}
