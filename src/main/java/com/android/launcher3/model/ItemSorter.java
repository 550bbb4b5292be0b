/*
 * Sorts items in place by a combined position key built from the current grid size.
 */
package com.android.launcher3.model;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ItemSorter {

    public static void sortByPosition(ArrayList<ItemInfo> items) {

        // The grid size is read once, before sorting, so every comparison uses the same grid.
        final InvariantDeviceProfile idp = LauncherAppState.getInstance().getInvariantDeviceProfile();
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                ItemInfo lhsInfo = (ItemInfo) lhs;
                ItemInfo rhsInfo = (ItemInfo) rhs;

                // Order by container, then screen, then row, then column
                int screenSpace = idp.numRows * idp.numColumns;
                long containerSpace = screenSpace * 6;

                // Key = container*rows*cols*6 + screenId*rows*cols + cellY*cols + cellX; with 5
                // rows, 4 columns, container 1, screen 2 and cell (1,3) this gives 120+40+12+1 =
                // 173.
                long lhsId = lhsInfo.container * containerSpace + lhsInfo.screenId * screenSpace +
                        lhsInfo.cellY * idp.numColumns + lhsInfo.cellX;

                long rhsId = rhsInfo.container * containerSpace + rhsInfo.screenId * screenSpace +
                        rhsInfo.cellY * idp.numColumns + rhsInfo.cellX;
                return (int) (lhsId - rhsId);
            }
        });
    }
}
