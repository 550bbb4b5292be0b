/*
 * Orders ItemInfo so that items of type 4 or 5 come first. Items in the same group are then
 * ordered by one linear position, built from screen, container, row and column on the device grid.
 */
package com.android.launcher3.model;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ItemInfo;

import java.util.Comparator;

class GridPositionComparator implements Comparator {
    final LoaderTask owner;
    final InvariantDeviceProfile idp;

    GridPositionComparator(LoaderTask owner, InvariantDeviceProfile idp) {
        this.owner = owner;
        this.idp = idp;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ItemInfo lhsInfo = (ItemInfo) lhs;
        ItemInfo rhsInfo = (ItemInfo) rhs;

        // items of type 4 and 5 sort ahead of all other items
        int allAppStatus;
        // Each side maps to 0 for type 4 or 5 and to 1 otherwise, so a type-4 item against a
        // type-1 item gives 0 - 1 = -1 and sorts first.
        if (lhsInfo.itemType != 4 && lhsInfo.itemType != 5) {
            allAppStatus = 1;
        } else {
            allAppStatus = 0;
        }

        int rhsAppFlag;
        if (rhsInfo.itemType == 4 || rhsInfo.itemType == 5) {
            rhsAppFlag = 0;
        } else {
            rhsAppFlag = 1;
        }
        if (allAppStatus != rhsAppFlag) {
            return allAppStatus - rhsAppFlag;
        }
        InvariantDeviceProfile invariantDeviceProfile = this.idp;
        // Example for a 4-column, 5-row grid: there are 20 cells per screen and each container
        // step is 120. An item with container -100 on screen 2 at (1, 3) maps to 40 - 12000 + 12 +
        // 1 = -11947.
        int cntPerScreen = invariantDeviceProfile.numColumns * invariantDeviceProfile.numRows;
        long lhscntPerScreen = ((7 - 1) * cntPerScreen);
        long lhsPosition = (((long) cntPerScreen) * lhsInfo.screenId) + (lhscntPerScreen * lhsInfo.container) + ((long) (this.idp.numColumns * lhsInfo.cellY)) + lhsInfo.cellX;
        long rhscntPerScreen = rhsInfo.container * lhscntPerScreen;
        // The rhs position is built with the same formula as lhs, and the long difference is cast
        // to int for the result.
        return (int) (lhsPosition - ((((long) cntPerScreen) * rhsInfo.screenId) + rhscntPerScreen + ((long) (this.idp.numColumns * rhsInfo.cellY)) + rhsInfo.cellX));
    }

}
