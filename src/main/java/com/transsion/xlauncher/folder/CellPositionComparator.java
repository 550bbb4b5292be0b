/*
 * Sorts folder shortcuts into reading order by mapping each cell to one row-major index built from
 * the stored column count.
 */
package com.transsion.xlauncher.folder;

import com.android.launcher3.ShortcutInfo;

import java.util.Comparator;

/**
 * Orders ShortcutInfo items by grid position, reading row by row.
 */
class CellPositionComparator implements Comparator {


    final int gridColumns;

    CellPositionComparator(final Folder folder, final int gridColumns) {
        super();
        this.gridColumns = gridColumns;
    }

    @Override
    public int compare(Object o1, Object o2) {
        ShortcutInfo info1 = (ShortcutInfo)o1;
        ShortcutInfo info2 = (ShortcutInfo)o2;
        // Example with gridColumns 4: cell (x=1, y=2) gives 2*4+1 = 9 and cell (x=3, y=1) gives
        // 1*4+3 = 7, so the second one sorts first.
        int pos1 = info1.cellY * this.gridColumns + info1.cellX;
        int pos2 = info2.cellY * this.gridColumns + info2.cellX;

        return pos1 > pos2 ? 1 : (pos1 < pos2 ? -1 : 0);
    }
}
