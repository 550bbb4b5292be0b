/*
 * Runs on a background thread and decides which screen, and on the last screen which cell,
 * receives a pending item, then passes that decision to LauncherModel.addItemToScreen. The
 * requested screen is kept when the model reports room for the item's span. Otherwise the last
 * screen in saved order is scanned for space after its last item, and if that fails a new screen
 * id is generated. Any screen id not yet in the saved order is appended and the order persisted
 * before the add, and newScreenAdded reports this to the model.
 */
package com.transsion.xlauncher.dockmenu.widgetmenu;

import android.content.Context;

import com.android.launcher3.LauncherSettings;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.widget.PendingAddWidgetInfo;
import com.transsion.launcher.Logger;

import java.util.ArrayList;

class WidgetAddTask implements Runnable {
    final Context context;
    final long screenId;
    final PendingAddItemInfo pendingInfo;

    WidgetAddTask(WidgetAddHelper helper, Context context, long screenId, PendingAddItemInfo pendingInfo){
        this.context = context;
        this.screenId = screenId;
        this.pendingInfo = pendingInfo;
    }

    @Override
    public void run() {
        LauncherModel launcherModel = LauncherAppState.getInstance().getModel();
        // Screen ids in saved order; the final entry is treated as the last screen, so this path
        // expects at least one saved screen.
        ArrayList<Long> sortedWorkspaceScreens = LauncherModel.loadWorkspaceScreens(context);
        long targetScreenId = this.screenId;
        // Only meaningful when addInLastScreen becomes true; otherwise the {0, 0} default is
        // passed through unused.
        int[] lastScreenResult = new int[]{0, 0};
        boolean addInLastScreen = false;
        boolean newScreenAdded = false;

        int spanX = 1;
        int spanY = 1;
        if (pendingInfo instanceof PendingAddWidgetInfo) {
            spanX = pendingInfo.spanX;
            spanY = pendingInfo.spanY;
            Logger.logDebug("WIDGET_DEBUG onClick add spanX:" + spanX + ",spinY:" + spanY);
        }

        if (!launcherModel.hasSpaceOnScreen(screenId, spanX, spanY)) {
            targetScreenId = sortedWorkspaceScreens.get(sortedWorkspaceScreens.size() - 1);
            // When the full screen is itself the last screen there is nothing more to scan, and a
            // new screen is generated below.
            if (screenId != targetScreenId) {
                Long workspaceScreen = targetScreenId;
                ArrayList<ItemInfo> screenItems = new ArrayList<>();
                LauncherAppState.getLauncherProvider();
                BgDataModel lBgDataModel = LauncherModel.sBgDataModel;
                // Holds the data model's lock while iterating so the item list is not changed by
                // other code synchronizing on the same object. Only desktop items on the last
                // screen are collected.
                synchronized (lBgDataModel) {
                for (ItemInfo i : lBgDataModel.workspaceItems) {
                    if (i.container == ItemInfo.CONTAINER_DESKTOP) {
                    if (i.screenId == workspaceScreen.longValue()) {
                        screenItems.add(i);
                    }
                    }
                }
                }
                InvariantDeviceProfile profile = LauncherAppState.getInstance().getInvariantDeviceProfile();
                // Grid size of the screen in cells, used as the bounds for the space after the
                // last item.
                int spanX2 = profile.numColumns;
                int spanY2 = profile.numRows;
                int lastItemRight = 0;
                int lastItemBottom = 0;
                // Find the item that ends furthest down, then furthest right
                for (ItemInfo i : screenItems) {
                    int itemRight = i.cellX + i.spanX;
                    int itemBottom = i.cellY + i.spanY;
                    // Example: item A at row 0 with spanY 2 ends at bottom 2, and item B at column
                    // 3, row 1 with span 1x1 ends at right 4, bottom 2. The bottoms tie, so B's
                    // larger right edge wins.
                    if (lastItemBottom < itemBottom || lastItemBottom == itemBottom && lastItemRight < itemRight) {
                        lastItemRight = itemRight;
                        lastItemBottom = itemBottom;
                    }
                }
                Logger.logDebug("WIDGET_DEBUG findAvailableIconSpaceAfterLastItemInLastScreen : lastRight = " + lastItemRight + ";lastBottom=" + lastItemBottom);
                // Falls back to a new row when the screen is empty, when too few columns remain
                // right of the last item, or when too few rows remain counting the last item's own
                // bottom row. Example with a 4x5 grid, last item ending at right 2, bottom 3, and
                // a 2x2 widget: 4-2=2 and 5-3+1=3 both fit, so the widget goes to column 2, row 2.
                if (lastItemBottom == 0 || spanX2 - lastItemRight < spanX || spanY2 - lastItemBottom + 1 < spanY) {
                    // A fresh row starts at column 0 on row lastItemBottom, only if the rows below
                    // the last item can hold the full height. For an empty screen that is cell (0,
                    // 0).
                    if (spanY2 - lastItemBottom >= spanY) {
                        addInLastScreen = true;
                        //第一个位置就是空白
                        lastScreenResult[0] = 0;
                        lastScreenResult[1] = lastItemBottom;
                    }
                } else {
                    // Places the item directly to the right of the last item, on that item's
                    // bottom row.
                    addInLastScreen = true;
                        lastScreenResult[0] = lastItemRight;
                        lastScreenResult[1] = lastItemBottom  - 1;
                }
                Logger.logDebug("WIDGET_DEBUG workspaceScreen :" + workspaceScreen + " screenItems " + screenItems.size() + " return " + addInLastScreen);
            }
            if (!addInLastScreen) {
                // Neither the requested screen nor the last screen fits, so the item goes onto a
                // newly generated screen.
                targetScreenId = LauncherSettings.generateScreenId();
            }
        }

        Logger.logDebug("WIDGET_DEBUG  addWidgetCell: final targetScreenId = " + targetScreenId);

        //当满一屏时候会选择添加页面，targetScreenId默认是容纳的一页
        if (!sortedWorkspaceScreens.contains(targetScreenId)) {
            // Appends the new id at the end of the order and saves the order.
            sortedWorkspaceScreens.add(targetScreenId);
            launcherModel.updateWorkspaceScreenOrder(context, sortedWorkspaceScreens);
            newScreenAdded = true;
        }
        Logger.logDebug("WIDGET_DEBUG 00 lastScreenResult:" + lastScreenResult[0] + "," + lastScreenResult[1]);
        // Hands off the screen choice, whether the screen is new, and the precomputed last-screen
        // cell.
        launcherModel.addItemToScreen(targetScreenId, newScreenAdded, addInLastScreen, lastScreenResult, pendingInfo);
    }

}
