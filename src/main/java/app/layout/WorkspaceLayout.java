/*
 * Rearranges launcher desktop items to close gaps and triggers preloading of the apps shown on a
 * screen. autoRecord groups desktop items by screen under the BgDataModel lock and packs each
 * screen with recordScreenItems. It pushes leftovers onto the same or later screens with
 * placeRemainingItems and opens new screens while anything is left; setItemPosition moves an item
 * and writes it to the database. schedulePreload queues a PreloadRunnable on the model executor,
 * which uses findAppsByScreen and the two reflective PerformanceModuleManager handles cached here.
 */
package app.layout;

import android.content.ComponentName;
import android.content.Context;
import android.util.ArraySet;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.IterableLongSparseArray;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.folder.FolderUtils;

import app.config.AppEnvironment;
import app.config.LauncherFlags;
import app.util.CommonUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class WorkspaceLayout {

    /**
     * Cached reflective handle for getCurrentPreloadApps; it stays null if the class or method is
     * missing, and each init call retries until it resolves.
     */
    static Method preloadAppsMethod = null;

    static void initPreloadAppsMethod() {
        try {
            if (preloadAppsMethod == null) {
                preloadAppsMethod = Class.forName("com.transsion.smart.module.performance.PerformanceModuleManager").getMethod("getCurrentPreloadApps");
            }
        } catch (Throwable t) {
            CommonUtils.logThrowable("initGetCurrentPreloadAppsMethod:", t);
        }
    }

    /**
     * Collects package names of ShortcutInfo items. Items in container -101 are taken from every screen,
     * workspace items (-100) only when on screenId, and the rest only when inside container. A
     * screenId of -1 skips both -101 and -100 items; a container of -1 skips the rest.
     */
    static ArraySet<String> findAppsByScreen(long screenId, long container) {
        // ArraySet drops duplicates, so a package reached by several shortcuts appears once.
        ArraySet<String> foundPkgNames = new ArraySet<>();
        BgDataModel db = LauncherModel.sBgDataModel;
        // autoRecord holds the same lock, so this scan never sees a half-rearranged layout.
        synchronized (db) {
            for (ItemInfo item : db.workspaceItems) {

                if (item instanceof ShortcutInfo) {
                    long itemContainer = item.container;
                    if (itemContainer == -101L) {
                        if (screenId == -1) {
                            continue;
                        }
                        ComponentName componentName = ((ShortcutInfo) item).getTargetComponent();
                        if (componentName != null) {
                            foundPkgNames.add(componentName.getPackageName());
                        }
                    } else if (itemContainer == -100L) {//WorkspaceItem
                        if (screenId == -1) {
                            continue;
                        }
                        if (item.screenId == screenId) {
                            ComponentName componentName = ((ShortcutInfo) item).getTargetComponent();
                            if (componentName != null) {
                                foundPkgNames.add(componentName.getPackageName());
                            }
                        }
                    } else {
                        if (container == -1) {
                            continue;
                        }
                        if (itemContainer == container) {
                            ComponentName componentName = item.getTargetComponent();
                            if (componentName != null) {
                                foundPkgNames.add(componentName.getPackageName());
                            }
                        }
                    }
                }
            }
        }

        Logger.logDebug("foundAppsByScreenId:" + foundPkgNames.toString());
        return foundPkgNames;
    }

    /**
     * Same caching and retry rule as preloadAppsMethod, for executePreloadPolicy(String).
     */
    static Method executePolicyMethod = null;

    static void initExecutePolicyMethod() {
        try {
            if (executePolicyMethod == null) {
                executePolicyMethod = Class.forName("com.transsion.smart.module.performance.PerformanceModuleManager").getMethod("executePreloadPolicy", new Class[]{String.class});
            }
        } catch (Throwable t) {
            CommonUtils.logThrowable("initGetCurrentPreloadAppsMethod:", t);
        }
    }

    /**
     * Fills a screen's free cells with leftovers from earlier packing. In autoRecord's calls,
     * inputs holds folders that need a 2x2 block and olderFolders holds 1x1 items. Placed items
     * are removed from their lists, so what stays behind moves on to the next screen.
     */
    private static void placeRemainingItems(Context context, long screenId, int column, int row,
        @Nullable ItemInfo[][] items, @NonNull ArrayList<ItemInfo> inputs, @NonNull ArrayList<ItemInfo> olderFolders) {
        if (items == null) {
            return;
        }
        // Becomes true only when an empty cell remains after the 1x1 leftovers run out, or when
        // there were none; otherwise no folder is placed here. Example: 3 free cells and 5
        // leftovers fill all 3, keep 2 and return. If the leftovers exactly fill the free cells,
        // it also stays false.
        boolean needNewScreen = false;
        if (!olderFolders.isEmpty()) {
            Iterator<ItemInfo> iter = olderFolders.iterator();
            out:
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    // The grid is indexed [column][row], so j is x and i is y, and the scan goes
                    // row by row from the top left.
                    if (items[j][i] == null) {
                        if (iter.hasNext()) {
                            ItemInfo remain = iter.next();
                            setItemPosition(context, remain, j, i, screenId);
                            items[j][i] = remain;
                            iter.remove();
                        } else {
                            needNewScreen = true;
                            break out;
                        }
                    }
                }
            }
        } else {
            needNewScreen = true;
        }
        if (!needNewScreen || inputs.isEmpty()) {
            return;
        }
        Iterator<ItemInfo> iter = inputs.iterator();
        while (iter.hasNext()) {
            ItemInfo item = iter.next();
            // Searches the whole grid from (0,0) for room for a 2x2 folder; a negative coordinate
            // is treated as no room.
            int[] position = FolderUtils.findUsableFolderPosition(items, item, 0, 0, column, row);
            if (position[0] >= 0 && position[1] >= 0) {
                setItemPosition(context, item, position[0], position[1], screenId);
                // Marks the 2x2 block that starts at the returned cell, so the next folder cannot
                // overlap it.
                for (int x = position[0]; x <= position[0] + 1; x++) {
                    for (int y = position[1]; y <= position[1] + 1; y++) {
                        items[x][y] = item;
                    }
                }
                iter.remove();
            } else {
                // Stops at the first folder that does not fit; it and any later ones stay in
                // inputs for another screen.
                return;
            }
        }
    }

    /**
    * make every existing gap be filled
    */
    @WorkerThread public static void autoRecord() {
        LauncherAppState appState = LauncherAppState.getInstance();
        if (appState == null) {
            return;
        }
        Context context = LauncherAppState.getContext();
        if(!LauncherFlags.isAutoRecordEnabled(context)) {
            return;
        }
        final InvariantDeviceProfile inv = appState.getInvariantDeviceProfile();
        final int column = inv.numColumns;
        final int row = inv.numRows;

        Logger.logDebug("start autoRecord...");
        BgDataModel db = LauncherModel.sBgDataModel;
        synchronized (db) {
            // Only items in container -100 are grouped, keyed by screenId; items in any other
            // container keep their positions.
            LongSparseArray<ArrayList<ItemInfo>> screensItems = new IterableLongSparseArray<>();

            for (ItemInfo info : db.workspaceItems) {
                if (info.container != -100L) {
                    continue;
                }
                ArrayList<ItemInfo> curScreenItems = screensItems.get(info.screenId);
                if (curScreenItems == null) {
                    curScreenItems = new ArrayList<>();
                    screensItems.put(info.screenId, curScreenItems);
                }
                curScreenItems.add(info);
            }

            // recordScreenItems takes its overflow lists as (folders, shortcuts), so
            // remainShortcuts collects folders that found no 2x2 space and remainFolders collects
            // 1x1 items that found no cell.
            final ArrayList<ItemInfo> remainShortcuts = new ArrayList<>();
            final ArrayList<ItemInfo> remainFolders = new ArrayList<>();
            // Screens are visited in their stored order, so leftovers only move to the same
            // screen, later screens or new ones.
            final ArrayList<Long> currentScreenIds = LauncherModel.loadWorkspaceScreenIds(context);
            for (long id : currentScreenIds) {
                ArrayList<ItemInfo> itemsInScreen = screensItems.get(id);
                if (itemsInScreen == null) {
                    continue;
                }
                // The screen whose id equals AppEnvironment.lastUpdateTime receives no leftovers.
                // With featureEnabled its items stay where they are; otherwise they are packed
                // toward the bottom right and its overflow is carried on.
                if (id == AppEnvironment.lastUpdateTime) {
                    if (AppEnvironment.featureEnabled) {
                        int maxFolderCells = FolderUtils.maxFolderCells;
                    } else {//put older items in the bottom
                        recordScreenItems(context, itemsInScreen, column, row, 2, remainShortcuts, remainFolders);
                    }
                } else {
                    ItemInfo[][] items = recordScreenItems(context, itemsInScreen, column, row, 1, remainShortcuts, remainFolders);
                    placeRemainingItems(context, id, column, row, items, remainShortcuts, remainFolders);
                }
            }

            //new screen is needed for more items
            while (!remainShortcuts.isEmpty() || !remainFolders.isEmpty()) {
                long newScreenId = LauncherSettings.generateScreenId();
                currentScreenIds.add(newScreenId);
                //commit changes of db
                appState.getModel().updateWorkspaceScreenOrder(context, currentScreenIds);
                ItemInfo[][] items = new ItemInfo[column][row];
                placeRemainingItems(context, newScreenId, column, row, items, remainShortcuts, remainFolders);
            }
        }
    }

    /**
     * Task most recently handed to MODEL_EXECUTOR by schedulePreload; PreloadRunnable nulls it
     * when it runs to the end.
     */
    static Runnable pendingPreload = null;

    /**
     * A still pending earlier task is handed to Executors.MODEL_EXECUTOR.g before the new one is queued, so a preload
     * for the latest screen replaces it.
     */
    public static void schedulePreload(long screenId, long container) {
        String st[] = Utilities.EMPTY_STRING_ARRAY;
        Runnable pendingW = pendingPreload;
        if (pendingW != null) {
            ComponentName launcherComponent = LauncherModel.COMPONENT_NAME;
            Executors.MODEL_EXECUTOR.remove(pendingW);
        }
        pendingPreload = new PreloadRunnable(screenId, container);
        ComponentName launcherComponent = LauncherModel.COMPONENT_NAME;
        Executors.MODEL_EXECUTOR.execute(pendingPreload);
    }

    /**
     * Packs one screen in place and returns its [column][row] grid for placeRemainingItems. Items
     * spanning more than one cell stay fixed. Resizable folders keep their cell when usable, or
     * else move to the spot findUsableFolderPosition returns when searching from their origin. The
     * remaining 1x1 items are sorted by position and laid into free cells, top left first for
     * requestMode 1 and bottom right first for requestMode 2. Folders without room go to folders,
     * and 1x1 items without a cell go to shortcuts.
     */
    private static ItemInfo[][] recordScreenItems(Context context, ArrayList<ItemInfo> inputs,
                                                  int column, int row, int requestMode, ArrayList<ItemInfo> folders, ArrayList<ItemInfo> shortcuts) {
        ItemInfo positionMatrix[][] = new ItemInfo[column][row];

        ArrayList<ItemInfo> resizableFolders = new ArrayList<>();
        boolean occupied[][] = new boolean[column][row];

        Iterator<ItemInfo> inputItr = inputs.iterator();
        while (inputItr.hasNext()) {
            ItemInfo item = inputItr.next();
            // Pulled out first, so the fixed multi-span items claim their cells before any folder
            // is placed.
            if (FolderUtils.isResizableFolderTarget(item)) {
                resizableFolders.add(item);
                inputItr.remove();
            } else if (item.spanX != 1 || item.spanY != 1) {
                final int startX = item.cellX;
                final int endX = startX + item.spanX;
                final int startY = item.cellY;
                final int endY = startY + item.spanY;
                for (int x = startX; x < endX; x++) {
                    for (int y = startY; y < endY; y++) {
                        occupied[x][y] = true;
                        if (positionMatrix != null) {
                            positionMatrix[x][y] = item;
                        }
                    }
                }
                // Spanning items are removed so only 1x1 items remain in inputs for the sort
                // below.
                inputItr.remove();
            }
        }

        //First, put folders into empty spaces in the screen
        //Try not to change the item's origin position
        if (!resizableFolders.isEmpty()) {
            Iterator<ItemInfo> folderItr = resizableFolders.iterator();
            while (folderItr.hasNext()) {
                ItemInfo folder = folderItr.next();
                int startX = folder.cellX;
                int startY = folder.cellY;
                if (!FolderUtils.isUsablePosition(positionMatrix, folder, startX, startY, column, row)) {
                    int retPos[] = FolderUtils.findUsableFolderPosition(positionMatrix, folder, startX, startY, column, row);
                    if (retPos[0] >= 0 && retPos[1] >= 0) {
                        startX = retPos[0];
                        startY = retPos[1];
                    } else {
                        //if system launcher has no space for resizable folder info, quit the loop
                        Logger.logDebug("FolderUtils Has no space for folder = " + folder);
                        folders.add(folder);
                        // The failing folder has already been added to the overflow list; the loop
                        // below adds only the folders after it, because folderItr continues from
                        // here.
                        break;
                    }
                }
                Logger.logDebug(CommonUtils.newBuilderWithString("FolderUtils find space for folder (").append(folder.title).append(") x= ").append(startX).append(" y=").append(startY).toString());
                final int endX = startX + 1;
                final int endY = startY + 1;
                for (int x = startX; x <= endX; x++) {
                    for (int y = startY; y <= endY; y++) {
                        occupied[x][y] = true;
                        positionMatrix[x][y] = folder;
                    }
                }
                // Set even when setItemPosition finds the cell unchanged and skips the write.
                folder.requiresDbUpdate = true;
                setItemPosition(context, folder, startX, startY, folder.screenId);
                folderItr.remove();
            }
            //output remaining folders
            while (folderItr.hasNext()) {
                ItemInfo remainFolder = folderItr.next();
                folders.add(remainFolder);
            }
        }

        // Example with requestMode 1 on a 4x5 grid and a 2x1 widget at (0,0): 1x1 items at (3,2),
        // (1,3) and (0,4) sort as 23, 31 and 40 and land on (2,0), (3,0) and (0,1).
        Collections.sort(inputs, new CellComparator(requestMode));

        for (ItemInfo itemInfo : inputs) {
            Logger.logDebug(CommonUtils.newBuilderWithString("after recordScreenItems title:").append(itemInfo.title).append("(").append(itemInfo.cellX).append(",").append(itemInfo.cellY).append("), screenID:").append(itemInfo.screenId).toString());
        }

        Iterator<ItemInfo> iter = inputs.iterator();
        if (requestMode == 1) {
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    if (!occupied[j][i]) {
                        if (iter.hasNext()) {
                            ItemInfo next = iter.next();
                            if (positionMatrix != null) {
                                positionMatrix[j][i] = next;
                            }
                            setItemPosition(context, next, j, i, next.screenId);
                        } else {
                            // Returning early when the items run out leaves the overflow list
                            // untouched.
                            return positionMatrix;
                        }
                    }
                }
            }
        } else if (requestMode == 2) {
            // Mode 2 walks backwards from the bottom-right cell, and with the descending sort the
            // item with the largest position takes the last cell, which keeps the relative order.
            for (int i = row - 1; i >= 0; i--) {
                for (int j = column - 1; j >= 0; j--) {
                    if (!occupied[j][i]) {
                        if (iter.hasNext()) {
                            ItemInfo next = iter.next();
                            if (positionMatrix != null) {
                                positionMatrix[j][i] = next;
                            }
                            setItemPosition(context, next, j, i, next.screenId);
                        } else {
                            return positionMatrix;
                        }
                    }
                }
            }
        }

        // Items still left after every free cell is used go to the caller's overflow list.
        while (iter.hasNext()) {
            shortcuts.add(iter.next());
        }
        return positionMatrix;
    }

    /**
     * Writes to the database only when the cell or screen actually changes, so rerunning on an
     * already packed layout does no writes.
     */
    private static void setItemPosition(Context context, ItemInfo info, int x, int y, long screenId) {
        int oldCellX = info.cellX;
        int oldCellY = info.cellY;
        final long oldScreen = info.screenId;
        if (oldCellX == x && oldCellY == y && oldScreen == screenId) {
            return;
        } else {
            info.cellY = y;
            info.cellX = x;
            info.screenId = screenId;
            Logger.logDebug(info.title + ",old value is (" + oldCellX + ", " + oldCellY + ")" + ", set new postion (" + info.cellX + ", " + info.cellY + ")");
            LauncherModel.updateItemInDb(context, info, false);
        }
    }
}
