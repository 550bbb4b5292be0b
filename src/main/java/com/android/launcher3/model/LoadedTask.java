/*
 * Runs one model load pass chosen by flag bits. For bit 16 it reflows each desktop screen:
 * multi-cell non-folder items keep their cells and the remaining items fill the empty cells in
 * sorted order, after which the model is rebound. Bit 8 calls the inherited
 * checkLoadedWorkspaceItems; otherwise the default path, after a checkLoadedWorkspaceItems call
 * when bit 4 is set, prunes stale folder contents and binds workspace, apps and folders. Placement
 * works on an ItemInfo[column][row] array shared by placeWidgets, placeItems, markCellsOccupied
 * and findVacantSpot, and each moved item is written back with LauncherModel.updateItemInDb.
 */
package com.android.launcher3.model;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.AppInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ModelCallbacks;
import com.android.launcher3.util.CloudFolderUtils;
import com.android.launcher3.util.IterableLongSparseArray;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.folder.FolderAssorterImpl;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.setting.DynamicGridSettings;

import app.config.AppEnvironment;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LoadedTask extends LoaderTask {

    public LoadedTask(LauncherAppState launcherAppState, ModelCallbacks callbacks, BgDataModel dataModel, ModelLoadController loadController, FolderAssorterImpl folderAssorter, int flags) {
        super(launcherAppState, callbacks, dataModel, loadController, folderAssorter, flags);
    }

    /**
     * Only a FolderInfo whose fixedSize is false counts as dynamic. placeItems shrinks such
     * folders to 1x1, and placeWidgets sets them aside when given a dynamicItems list.
     */
    private boolean isDynamicWidget(@NonNull ItemInfo itemInfo) {
        if (itemInfo instanceof FolderInfo && !((FolderInfo) itemInfo).fixedSize) {
            return true;
        }
        return false;
    }

    /**
     * Reflows the items of each screen in arrayList, in that order. Ids with no entry in all are
     * skipped, and entries whose ids are not in arrayList are left untouched. Each screen gets a
     * fresh nx by ny grid indexed [x][y]. placeWidgets first pins multi-cell non-folder items at
     * their current cells and removes them from the list, so what remains (folders and 1x1 items)
     * is sorted and poured into the free cells.
     */
    private void rearrangeScreens(@NonNull Context context, @NonNull ArrayList<Long> arrayList, @NonNull IterableLongSparseArray<ArrayList<ItemInfo>> all, int nx, int ny) {
        ArrayList<ItemInfo> sub;
        ItemInfo[][] cells;
        for (Long screenId : arrayList) {
            sub = all.get(screenId);
            if (sub == null) {
                continue;
            }
            cells = new ItemInfo[nx][ny];
            placeWidgets(context, cells, sub, null, null, null, nx, ny);
            // Only multi-cell items were on this screen, so nothing is left to flow.
            if (sub.isEmpty()) {
                continue;
            }
            // RowComparator fixes which remaining item takes each free cell, since placeItems
            // visits cells in a fixed walk.
            Collections.sort(sub, new RowComparator(screenId));
            placeItems(context, cells, sub, null, screenId, nx, ny);
            FolderUtils.dumpCellGrid(cells, nx, ny);
        }
    }

    /**
     * Changes the item and writes it to the database only when position, span or screen differ, so
     * unchanged items cost no write. With mark set, the new span also becomes the minimum span;
     * placeItems relies on this when it shrinks a dynamic folder, which leaves its minSpanX and
     * minSpanY at 1.
     */
    private void moveItem(@NonNull Context context, @NonNull ItemInfo itemInfo, int cellX, int cellY, int spanX, int spanY, long screenId, boolean mark) {
        if (itemInfo.cellX != cellX || itemInfo.cellY != cellY || itemInfo.spanX != spanX || itemInfo.spanY != spanY || itemInfo.screenId != screenId) {
            itemInfo.cellY = cellY;
            itemInfo.cellX = cellX;
            itemInfo.spanX = spanX;
            itemInfo.spanY = spanY;
            if (mark) {
                itemInfo.minSpanX = spanX;
                itemInfo.minSpanY = spanY;
            }
            itemInfo.screenId = screenId;
            LauncherModel.updateItemInDb(context, itemInfo, true);
        }
    }

    /**
     * Gives each empty cell, in walk order, to the next item from items, so the order of items
     * decides placement. Example on a 4x4 grid with (1,0) taken: the first three items land at
     * (0,0), (2,0) and (3,0). The method returns as soon as items run out. Items still left once
     * every cell is taken are not moved unless dynamicItems collects them. The item's own screenId
     * is passed to moveItem, so no item changes screen here.
     */
    private void placeItems(@NonNull Context context, @NonNull ItemInfo[][] cells, @NonNull ArrayList<ItemInfo> items, @Nullable ArrayList<ItemInfo> dynamicItems, long screenId, int nx, int ny) {
        ItemInfo next;
        Iterator<ItemInfo> iterator = items.iterator();
        // On the screen with id AppEnvironment.lastUpdateTime the walk runs backwards from the bottom-right cell.
        if (!(screenId == AppEnvironment.lastUpdateTime)) {
            // ltr loop
            for (int y = 0; y < ny; y++) {
                for (int x = 0; x < nx; x++) {
                    if (cells[x][y] == null) {
                        if (!iterator.hasNext()) {
                            return;
                        }
                        next = iterator.next();
                        // Dynamic folders are forced to 1x1 with mark set; every other item keeps
                        // its span and claims the rectangle that starts at this cell.
                        if (isDynamicWidget(next)) {
                            moveItem(context, next, x, y,  1, 1, next.screenId, true);
                        } else {
                            moveItem(context, next, x, y, next.spanX, next.spanY, next.screenId, false);
                        }
                        // Marking at once keeps the other cells of a multi-cell item from being
                        // handed to a later item.
                        markCellsOccupied(cells, next);
                    }
                }
            }
        } else {
            // rtl loop
            for (int y = ny - 1; y >= 0; y--) {
                // Mirrored walk: it starts at the bottom-right cell and moves left, then up, so
                // the first item ends at (nx-1, ny-1).
                for (int x = nx - 1; x >= 0; x--) {
                    if (cells[x][y] == null) {
                        if (!iterator.hasNext()) {
                            return;
                        }
                        next = iterator.next();
                        if (isDynamicWidget(next)) {
                            moveItem(context, next, x, y,  1, 1, next.screenId, true);
                        } else {
                            moveItem(context, next, x, y, next.spanX, next.spanY, next.screenId, false);
                        }
                        markCellsOccupied(cells, next);
                    }
                }
            }
        }
        // items that did not fit into the grid
        if (dynamicItems != null) {
            // Reached only when the walk finished with items left over; the early returns above
            // skip it.
            while (iterator.hasNext()) {
                dynamicItems.add(iterator.next());
            }
        }
    }

    /**
     * Writes itemInfo into every cell of its rectangle, from (cellX, cellY) up to but not
     * including (cellX+spanX, cellY+spanY). Example: cellX 1, cellY 2 with span 2x1 fills [1][2]
     * and [2][2]. The rectangle must lie inside cells, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private void markCellsOccupied(@NonNull ItemInfo[][] cells, @NonNull ItemInfo itemInfo) {
        int in = itemInfo.cellX + itemInfo.spanX;
        int in2 = itemInfo.cellY + itemInfo.spanY;
        for (int y = itemInfo.cellY; y < in2; y++) {
            for (int x = itemInfo.cellX; x < in; x++) {
                cells[x][y] = itemInfo;
            }
        }
    }

    /**
     * Scans top-left corners row by row from (x, y) and returns the first corner whose spanX by
     * spanY rectangle is all empty, or {-1, -1} if there is none. Corners stop at mx = nx - spanX
     * and my = ny - spanY so the rectangle always fits; for example, nx 4 and spanX 2 give corners
     * x 0..2. A span wider or taller than the grid makes mx or my negative and yields {-1, -1}.
     */
    private int[] findVacantSpot(@NonNull ItemInfo[][] cells, @NonNull ItemInfo itemInfo, int x, int y, int nx, int ny) {
        int mx = nx - itemInfo.spanX;
        int my = ny - itemInfo.spanY;
        int[] position = new int[]{ -1, -1 };
        final int spanX = itemInfo.spanX;
        final int spanY = itemInfo.spanY;
        while (y <= my) {
            // x is set to -1 so that the x++ below restarts the next row at column 0.
            if (x > mx) {
                // continue at the start of the next row
                x = -1;
                y++;
            } else {
                int endX = x + spanX;
                int endY = y + spanY;
                boolean vacant = true;
                for (int item = x; item < endX; item++) {
                    for (int item1 = y; item1 < endY; item1++) {
                        // The break leaves only the inner row loop; vacant is already false, so
                        // the remaining columns are checked for nothing.
                        if (cells[item][item1] != null) {
                            vacant = false;
                            break;
                        }
                    }
                }
                if (vacant) {
                    position[0] = x;
                    position[1] = y;
                    return position;
                }
            }
            x++;
        }
        return position;
    }

    /**
     * Handles each multi-cell item that is not a folder and removes it from items; folders and 1x1
     * items stay for placeItems. With dynamicItems non-null, dynamic folders are moved there
     * first. If widgetProviderInfos or failedItems is null, a multi-cell item is simply marked at
     * its current cells, as in rearrangeScreens. With both given, its size may be corrected. It is
     * then moved to a vacant spot if it sticks out of the grid, or deleted from the database if
     * its span exceeds the grid.
     */
    private void placeWidgets(@NonNull Context context, @NonNull ItemInfo[][] cells, @NonNull ArrayList<ItemInfo> items, @Nullable ArrayList<ItemInfo> dynamicItems, @Nullable List<LauncherAppWidgetProviderInfo> widgetProviderInfos, @Nullable ArrayList<ItemInfo> failedItems, int nx, int ny) {
        ItemInfo next;
        boolean position;
        boolean update;
        boolean position2;
        int x2;
        int y2;
        int[] spot;
        Iterator<ItemInfo> iterator = items.iterator();
        while (iterator.hasNext()) {
            next = iterator.next();
            // position stays true unless the item fails to find room or is deleted; only then is
            // it left off the grid.
            position = true;
            if (dynamicItems != null && isDynamicWidget(next)) {
                dynamicItems.add(next);
                iterator.remove();
            } else {
                position2 = next instanceof FolderInfo;
                // multi-cell items other than folders are placed here; the rest stay in the list
                if (!(position2 || (next.spanX == 1 && next.spanY == 1))) {
                    if (widgetProviderInfos != null && failedItems != null) {
                        Logger.logDebug("resizeWidget info=" + next);
                        // An item that fits the grid and has a provider keeps its size. Otherwise
                        // updateWidgetSize is called, and its result, kept in update, later
                        // decides whether a database write happens.
                        if (next.spanX <= nx && next.spanY <= ny && hasProvider(next, widgetProviderInfos)) {
                            update = false;
                        } else {
                            update = updateWidgetSize(next, true);
                            CommonUtils.logBoolean("resizeWidget updateLauncherAppWidgetSize=", update);
                        }
                        if (next.spanX <= nx && next.spanY <= ny) {
                            x2 = next.cellX + next.spanX;
                            y2 = next.cellY + next.spanY;
                            // The span fits but the rectangle runs past the right or bottom edge.
                            // Example: nx 4, cellX 3 and spanX 2 give x2 5 > 4, so a spot is
                            // searched from column 0 of its row, then from the top row if that
                            // fails.
                            if (!(x2 <= nx && y2 <= ny)) {
                                spot = findVacantSpot(cells, next, 0, next.cellY, nx, ny);
                                if ((spot[0] == -1 || spot[1] == -1) && next.cellY != 0) {
                                    spot = findVacantSpot(cells, next, 0, 0, nx, ny);
                                }
                                CommonUtils.logBuilderInt(new StringBuilder().append("resizeWidget position[0]=").append(spot[0]).append(" position[1]="), spot[1]);
                                if (!(spot[0] == -1 || spot[1] == -1)) {
                                    next.cellX = spot[0];
                                    next.cellY = spot[1];
                                    update = true;
                                } else {
                                    // With no room anywhere the item goes to failedItems, is not
                                    // marked, and is still removed from items below.
                                    failedItems.add(next);
                                    position = false;
                                }
                            }
                            if (position) {
                                CommonUtils.logBoolean("resizeWidget resizeWidget=", update);
                                if (update) {
                                    LauncherModel.updateItemInDb(context, next, true);
                                }
                            }
                        } else {
                            // The span is larger than the grid, so the item is deleted from the
                            // database and not marked.
                            CommonUtils.logConcatIntStrIntStr("resizeWidget isOutOfBound countX=", nx, " countY=", ny);
                            LauncherModel.deleteItemFromDb(context, next);
                            position = false;
                        }
                    }
                    if (position) {
                        markCellsOccupied(cells, next);
                    }
                    // Every multi-cell non-folder item leaves items here, whatever happened above.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Splits dataModel.itemsIdMap. Dynamic folders in container -101 go to arrayList, and items in
     * container -100 are grouped per screenId into all.
     */
    private void collectFolderItems(@NonNull ArrayList<ItemInfo> arrayList, @NonNull IterableLongSparseArray<ArrayList<ItemInfo>> all) {
        ArrayList<ItemInfo> sub;
        for (ItemInfo itemInfo : dataModel.itemsIdMap) {
            // The container of a dynamic hotseat folder is changed only in memory, with no
            // database write here. The folder goes to arrayList instead of being grouped by
            // screen, so rearrangeScreens never places it.
            if (itemInfo.container == ItemInfo.CONTAINER_HOTSEAT && isDynamicWidget(itemInfo)) {
                itemInfo.container = -100;
                arrayList.add(itemInfo);
            } else if (itemInfo.container == ItemInfo.CONTAINER_DESKTOP) {
                // The per-screen list is created on first use and filled in itemsIdMap iteration
                // order.
                sub = all.get(itemInfo.screenId);
                if (sub == null) {
                    sub = new ArrayList<>();
                    all.put(itemInfo.screenId, sub);
                }
                sub.add(itemInfo);
            }
        }
    }

    /**
     * The flag bits select one branch: 16 wins over 8, and bit 4 matters only when neither is set,
     * so flags 24 runs only the bit-16 branch. Before any branch, the workspace is preloaded and a
     * bindAllItems step is queued, so that step precedes whatever the branch queues.
     */
    @Override
    public void run() {
        Logger.logDebug(new StringBuilder().append("LoadedTask#run, mFlags: ").append(flags).append(" this: ").append(this).toString());
        final Context appContext = context;
        LauncherModel.preloadWorkspace(appContext);
        loadController.getExecutor().addTask(LauncherModel.ModelCallbacksImpl::bindAllItems);
        if ((flags & 16) != 0) {
            Logger.logDebug("FolderUtils ***runSwitchFolder start****");
            LauncherAppState instanceOrNull = LauncherAppState.getInstanceOrNull();
            if (instanceOrNull != null) {
                InvariantDeviceProfile deviceProfile = instanceOrNull.getInvariantDeviceProfile();
                if (deviceProfile != null) {
                    // The lock is held for the whole reflow. runLoader's own synchronized block on
                    // dataModel nests inside it, which Java allows for the thread already holding
                    // the monitor.
                    synchronized (dataModel) {
                        ArrayList<ItemInfo> arrayList = new ArrayList<>();
                        IterableLongSparseArray<ArrayList<ItemInfo>> arrayListIterableLongSparseArray = new IterableLongSparseArray<>();
                        collectFolderItems(arrayList, arrayListIterableLongSparseArray);
                        // With no desktop items, run returns here, releasing the lock, with
                        // nothing further queued and the controller not marked loaded.
                        if (arrayListIterableLongSparseArray.isEmpty()) {
                            return;
                        }
                        // This is queued before the reflow, so onBindingFinished reaches the
                        // callbacks before the steps that runLoader queues below.
                        loadController.notifyBindingFinished();
                        ArrayList<Long> screenIds = LauncherModel.getScreenIds(context);
                        int columnCount = FolderUtils.maxFolderCells;
                        rearrangeScreens(appContext, screenIds, arrayListIterableLongSparseArray, deviceProfile.numColumns, deviceProfile.numRows);
                        appState.getAppsProvider().setRestored(true);
                        // markLoaded makes runLoader pass forceUpdate true, so the reflowed
                        // positions are bound with the force flag; finishLoadingFlagged(true) then
                        // queues a flag step carrying true.
                        loadController.markLoaded();
                        loadController.runLoader();
                        loadController.finishLoadingFlagged(true);
                    }
                    Logger.logDebug("FolderUtils ***runSwitchFolder end****");
                }
            }
        } else if ((flags & 8) != 0) {
            // Only the time spent in checkLoadedWorkspaceItems is measured and logged.
            final long sTime = SystemClock.elapsedRealtime();
            checkLoadedWorkspaceItems(true, true);
            DynamicGridSettings.logDebug(new StringBuilder().append("runResizeGrid checkLoadedWorkspaceItems time spent=").append(SystemClock.elapsedRealtime() - sTime).toString());
        } else {
            if ((flags & 4) != 0) {
                checkLoadedWorkspaceItems(false, false);
            }
            // Each non-cloud folder drops every content item that is no longer a value in
            // itemsIdMap, so folders do not carry items removed from the model. removeLi is reused
            // for each folder, hence the clear().
            synchronized (dataModel) {
                if (!dataModel.folders.isEmpty()) {
                    Iterator<FolderInfo> iterator = dataModel.folders.iterator();
                    ArrayList<ItemInfo> removeLi = new ArrayList<>();
                    while (iterator.hasNext()) {
                        FolderInfo next = iterator.next();
                        boolean b = CloudFolderUtils.isCloudFolder(next);
                        if (!b) {
                            removeLi.clear();
                            for (ItemInfo itemInfo : next.contents) {
                                if (dataModel.itemsIdMap.indexOfValue(itemInfo) == -1) {
                                    removeLi.add(itemInfo);
                                    Logger.logDebug(" LoadedTask  runBindSynchronousPage remove folder info = " + itemInfo);
                                }
                            }
                            next.contents.removeAll(removeLi);
                        }
                    }
                }
            }
            // Workspace steps from runLoader come first in the queue, then a false flag step, all
            // apps and folders.
            loadController.runLoader();
            ArrayList<AppInfo> infoArrayList = loadApps();
            bindApps(context, infoArrayList);
            loadController.finishLoading();
            loadController.bindAllApps(infoArrayList);
            loadController.bindFolders(false);
            // finishBinding calls notifyAppsBound directly instead of adding a task to the
            // executor.
            loadController.finishBinding();

        }
    }
}
