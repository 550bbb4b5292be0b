package com.android.launcher3.model;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.util.IterableLongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Static helpers that split or order model items by container and screen.
 */
public class ModelUtils {

    /**
     * Sorts and reindexes the hotseat items to be non-negative and contiguous starting from 0,
     * then saves them to the database.
     */
    public static <T extends ItemInfo> void sortAndReindexHotseat(ArrayList<ItemInfo> hotseatItems) {
        // cellX and screenId both become the rank, e.g. cellX 0, 3, 5 turn into 0, 1, 2. All items
        // are written in one batch.
        if (hotseatItems.size() == 0) return;
        Collections.sort(hotseatItems, (lhs, rhs) -> Integer.compare(lhs.cellX, rhs.cellX));

        int newRank = 0;
        for (ItemInfo item : hotseatItems) {
            item.cellX = newRank;
            item.screenId = newRank;
            newRank++;
        }
        LauncherModel.updateItemsInDatabase(LauncherAppState.getContext(), hotseatItems, "checkHotSeatCellX");
    }

    /**
     * Splits the collection of models into list of items on the current workspace {@param
     * currentScreen} and remaining items.
     */
    public static void splitByContainerAndScreen(long currentScreen,
                                                 ArrayList<ItemInfo> models, ArrayList<ItemInfo> currentScreenItems,
                                                 ArrayList<ItemInfo> otherScreenItems) {
        // Null models are skipped. Everything not on the current desktop screen, hotseat included,
        // goes to otherScreenItems.
        for (ItemInfo item : models) {
            if (item == null) {
                continue;
            }
            // -100: desktop
            if (item.container == ItemInfo.CONTAINER_DESKTOP && item.screenId == currentScreen) {
                currentScreenItems.add(item);
            } else {
                otherScreenItems.add(item);
            }
        }
    }

    /**
     * Splits FolderInfo objects into those on the desktop of the current screen and all
     * remaining folders.
     */
    public static void partitionFoldersByContainer(
            long currentScreenId, IterableLongSparseArray<ItemInfo> allItems,
            IterableLongSparseArray<FolderInfo> allFolders,
            IterableLongSparseArray<FolderInfo> currentFolders,
            IterableLongSparseArray<FolderInfo> otherFolders) {
        // Folders with no matching entry in allItems land in neither map.
        int folderCount = allFolders.size();
        for (int idx = 0; idx < folderCount; idx++) {
            long id = allFolders.keyAt(idx);
            FolderInfo folderInfo = allFolders.valueAt(idx);
            ItemInfo info = allItems.get(id);
            if (info != null && folderInfo != null) {
                if ((info.container == ItemInfo.CONTAINER_DESKTOP)
                        && (info.screenId == currentScreenId)) {
                    currentFolders.put(id, folderInfo);
                } else {
                    otherFolders.put(id, folderInfo);
                }
            }
        }
    }


    /**
     * Removes null items and splits the collection of items into containers.
     * <ul>
     *     <li>{@param currentScreenItems} Items on the {@param currentScreenId} screen, hotseat items
     *     and the items inside them</li>
     *     <li>{@param otherScreenItems} Rest of the items</li>
     *     <li>{@param hotseatItems} Items on hotseat, may be null</li>
     * </ul>
     *
     * <br> The containers do not have to be exclusive: an item belonging to hotseat occurs in
     * both hotseatItems and currentScreenItems.
     */
    public static <T extends ItemInfo> void partitionItemsByContainer(
            long currentScreenId,
            ArrayList<T> allItems,
            ArrayList<T> currentScreenItems,
            ArrayList<T> otherScreenItems,
            ArrayList<T> hotseatItems) {
        Iterator<T> iter = allItems.iterator();
        while (iter.hasNext()) {
            if (iter.next() == null) {
                iter.remove();
            }
        }
        Set<Long> validContainerIds = new HashSet<>();
        // Negative containers sort first, so desktop and hotseat ids are recorded before any item
        // whose container is a positive id is checked against validContainerIds.
        Collections.sort(allItems, (lhs, rhs) -> Long.compare(lhs.container, rhs.container));
        for (T item : allItems) {
            // -100: desktop, -101: hotseat
            if (item.container == ItemInfo.CONTAINER_DESKTOP) {
                if (item.screenId == currentScreenId) {
                    currentScreenItems.add(item);
                    validContainerIds.add(item.id);
                } else {
                    otherScreenItems.add(item);
                }
            } else if (item.container == ItemInfo.CONTAINER_HOTSEAT) {
                currentScreenItems.add(item);
                validContainerIds.add(item.id);
                if (hotseatItems != null) {
                    hotseatItems.add(item);
                }
            } else if (validContainerIds.contains(item.container)) {
                currentScreenItems.add(item);
                validContainerIds.add(item.id);
            } else {
                otherScreenItems.add(item);
            }
        }
    }
    /**
     * Weight = container*maxCells*6 + screenId*maxCells + cellY*columns + cellX. On a 4x5 grid,
     * maxCells is 20; a desktop item on screen 2 at cell (1, 3) weighs -100*120 + 40 + 12 + 1 =
     * -11947. The difference is cast to int.
     */
    public static void sortByPosition(ArrayList<ItemInfo> infoList) {
        final DeviceProfile profile = LauncherAppState.getInstance().getDeviceProfile();
        Collections.sort(infoList, new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo v1, ItemInfo v2) {
                int maxCells = (profile.columns * profile.numRows);
                long containerWeight = maxCells * 6;
                return (int) ((v1.container * containerWeight + v1.screenId * maxCells + v1.cellY * profile.columns + v1.cellX)
                        - (v2.container * containerWeight + v2.screenId * maxCells + v2.cellY * profile.columns + v2.cellX));

            }
        });

    }


    /** Opens the system's details screen of the package. */
    public static void openAppDetails(android.content.Context context, String packageName) {
        android.content.Intent intent = new android.content.Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", packageName, null));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
