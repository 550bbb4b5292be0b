/*
 * Orders items by the Integer each one maps to in indexMap. Both items must be keys there, since a
 * missing key yields null and the comparison then throws NullPointerException.
 */
package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;

import androidx.collection.ArrayMap;

import java.util.Comparator;

class MapOrderComparator implements Comparator {
    final ArrayMap indexMap;

    MapOrderComparator(LoaderTask model, ArrayMap indexMap) {
        this.indexMap = indexMap;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ItemInfo lhsItem = (ItemInfo) lhs;
        ItemInfo rhsItem = (ItemInfo) rhs;
        return ((Integer) this.indexMap.get(lhsItem)).compareTo((Integer) this.indexMap.get(rhsItem));
    }
}
