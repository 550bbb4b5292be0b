/*
 * Singleton comparator that orders items by ascending container value using Long.compare, so large
 * values do not overflow.
 */
package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;

import java.util.Comparator;

public final class ContainerComparator implements Comparator<ItemInfo> {
    public static final ContainerComparator INSTANCE = new ContainerComparator();

    private ContainerComparator() {

    }

    @Override
    public final int compare(ItemInfo itemInfo1, ItemInfo itemInfo2) {
        return Long.compare(itemInfo1.container, itemInfo2.container);
    }
}
