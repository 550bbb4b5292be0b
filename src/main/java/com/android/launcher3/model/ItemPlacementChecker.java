/*
 * Validates each loaded item's saved position against an occupancy map kept per container, and
 * claims the cells the item uses. The caller passes one occupied map across a whole load and calls
 * checkItemPlacement once per item, so call order decides which of two overlapping items wins.
 * Hotseat entries fill a column of slots indexed by screenId, and desktop entries fill a
 * column-by-row grid per screen. Items in other containers pass unchecked. A false result means
 * the item claimed no cells.
 */
package com.android.launcher3.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.util.IterableLongSparseArray;
import com.transsion.launcher.Logger;

import app.launcher.ImageUtils;

import java.util.ArrayList;

public class ItemPlacementChecker {
    /**
     * Supplies the column, row and hotseat icon counts for every check.
     */
    private InvariantDeviceProfile deviceProfile;
    private Context context;

    public ItemPlacementChecker(LauncherAppState appState) {
        this.deviceProfile = appState.getInvariantDeviceProfile();
        this.context = LauncherAppState.getContext();
    }

    /**
     * Whether the item is a Google search widget placed on the home page of the desktop.
     */
    public static boolean isGoogleSearchWidget(ItemInfo iteminfo, Context context) {
        // Returns true only for an intent item whose provider matches one of two flattened
        // component names and that sits on the desktop, on the screen ImageUtils reports as the
        // home page.
        if (!(iteminfo instanceof IntentItemInfo)) {
            return false;
        }
        IntentItemInfo item = (IntentItemInfo) iteminfo;
        if (item.providerName == null) {
            return false;
        }
        if (!TextUtils.equals(item.providerName.flattenToString(), "com.google.android.apps.searchlite/com.google.android.apps.searchlite.widget.SearchLiteWidgetProvider") &&
            !TextUtils.equals(item.providerName.flattenToString(), "com.google.android.googlequicksearchbox/com.google.android.googlequicksearchbox.SearchWidgetProvider")) {
            return false;
        }
        long defaultScreenId = ImageUtils.getHomePageId(context);
        return iteminfo.container == ItemInfo.CONTAINER_DESKTOP && defaultScreenId == iteminfo.screenId;
    }

    /**
     * 检查itemPlacement是否合法
     */
    public boolean checkItemPlacement(ItemInfo item, IterableLongSparseArray<ItemInfo[][]> occupied,
                                      ArrayList<Long> greenScreenIdList, boolean addSearchWidget) {
        // Check if the item is a hotseat item
        boolean result = false;
        int countX = this.deviceProfile.numColumns;
        int countY = this.deviceProfile.numRows;
        int[] rootBounds = new int[]{countX, countY};
        // These are exclusive right and bottom edges: cellX 1 with spanX 2 covers columns 1 and 2
        // and gives x2 = 3.
        int x2 = item.cellX + item.spanX;
        int y2 = item.cellY + item.spanY;
        // The log messages below call container -101 the hotseat; for it, screenId holds the slot
        // index.
        int rootContainerId = -101;
        if (item.container == rootContainerId) {
            ItemInfo[][] hotseatItems = occupied.get(rootContainerId);
            float hotseatCount = this.deviceProfile.numHotseatIcons;
            // With 5 hotseat icons, positions 0 through 5 pass this test, and the array built
            // below has 6 slots, so every accepted index fits.
            if (item.screenId > hotseatCount) {
                Logger.logError("Error loading shortcut " + item + " into hotseat position " +
                                 item.screenId + ", position out of bounds: (0 to " + (hotseatCount - 1.0F) + ")");
            } else if (hotseatItems != null && hotseatItems[(int) item.screenId][0] != null) {
                Logger.logError("Error loading shortcut into hotseat " + item + " into position (" + item.screenId + ":" + item.cellX + "," + item.cellY + ") occupied by " +
                                 occupied.get(rootContainerId)[(int) item.screenId][0]);
            } else {
                if (hotseatItems != null) {
                    hotseatItems[(int) item.screenId][0] = item;
                } else {
                    ItemInfo[][] items = new ItemInfo[((int) hotseatCount) + 1][1];
                    items[(int) item.screenId][0] = item;
                    occupied.put(rootContainerId, items);
                }
                result = true;
            }
        } else if (item.container == ItemInfo.CONTAINER_DESKTOP) {
            // With addSearchWidget set, a matching search widget on the home page is rejected
            // before it claims any cell.
            if (addSearchWidget && isGoogleSearchWidget(item, context)) {
                Logger.logDebug("checkItemPlacement isGoogleSearchWidgetOnHomeScreen:" + item);
                return false;
            }
            // Items on screens absent from greenScreenIdList are rejected.
            if (!greenScreenIdList.contains(item.screenId)) {
                return false;
            }
            if (!occupied.containsKey(item.screenId)) {
                // Created on first use of a screen, the grid is one larger than the column and row
                // counts in each dimension.
                ItemInfo[][] items = new ItemInfo[rootBounds[0] + 1][rootBounds[1] + 1];
                occupied.put(item.screenId, items);
            }

            ItemInfo[][] cells = occupied.get(item.screenId);
            if (item.container == ItemInfo.CONTAINER_DESKTOP &&
                (item.cellX < 0 || item.cellY < 0 || x2 > rootBounds[0] || y2 > rootBounds[1])) {
                StringBuilder builder = new StringBuilder();
                builder.append("Error loading shortcut ").append(item).append(" into cell (").append(item.container).append("-").append(item.screenId).append(":").append(item.cellX).append(",");
                builder.append(item.cellY).append(") out of screen bounds ( ").append(rootBounds[0]).append("x").append(rootBounds[1]).append(")");
                Logger.logError(builder.toString());
            } else {
                // This first pass only checks, so a collision found partway leaves no cells
                // claimed. Cells already holding this same item are allowed, so checking an item
                // again succeeds.
                for (int x = item.cellX; x < x2; ++x) {
                    for (int y = item.cellY; y < y2; ++y) {
                        if (cells[x][y] != null && cells[x][y] != item) {
                            Logger.logError("Error loading shortcut " + item + " into cell (" + item.container + "-" + item.screenId + ":" + x + "," + y + ") occupied by " + cells[x][y]);
                            return false;
                        }
                    }
                }

                for (int x = item.cellX; x < x2; ++x) {
                    for (int y = item.cellY; y < y2; ++y) {
                        cells[x][y] = item;
                    }
                }
                result = true;
            }
        } else {
            // Items in any other container are accepted without a position check.
            result = true;
        }

        return result;
    }
}
