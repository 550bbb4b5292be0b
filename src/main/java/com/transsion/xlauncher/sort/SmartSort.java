/*
 * Rearranges the desktop on the worker thread. It collects every item on a non-negative screen
 * that is neither the LauncherFlags.timestamp screen nor in the hotseat, groups shortcuts into
 * assorted folders and orders the result. It then places the items on screens, binds them through
 * the model callbacks and writes the whole change to the provider in one call. doSmartSort queues
 * a single SortRunnable; finishSort or cancelSortRunnable clears it so that a later sort can
 * start. The sort runs while holding the sBgDataModel lock, and a failed provider write forces a
 * model reload.
 */
package com.transsion.xlauncher.sort;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.android.launcher3.CellLayout;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherProviderHelper;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Workspace;
import com.android.launcher3.model.BgDataModel;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.launcher.XLauncher;
import com.transsion.xlauncher.folder.FolderAssorterImpl;

import app.config2.LauncherFlags;

import java.util.ArrayList;
import java.util.Iterator;

public class SmartSort{
    private final Launcher launcher;
    /**
     * Non-null while a sort is queued or running; doSmartSort queues a new one only when this is
     * null.
     */
    private SortRunnable sortRunnable;
    private final Workspace workspace;

    public SmartSort(Launcher mLauncher) {
        launcher = mLauncher;
        workspace = mLauncher.getWorkspace();
    }

    static void sortItems(ArrayList<ItemInfo> items) {
        sortWithComparator(items);
    }

    /**
     * Moves every FolderInfo from oldArr into arr and leaves non-folder items in oldArr. A folder
     * holding exactly one item is logged and dropped instead of being moved. Removal goes through
     * the iterator so the loop can edit the list it walks.
     */
    private static void addFolderInfo(ArrayList<? extends ItemInfo> oldArr, ArrayList<ItemInfo> arr) {
        Iterator<? extends ItemInfo> it = oldArr.iterator();
        while (it.hasNext()) {
            ItemInfo info = it.next();
            if (info instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) info;
                if (folderInfo.getItemCount() == 1) {
                    LauncherLog.d("SmartSort-addFolderInfo error! Folder childNum is 1! :" + folderInfo);
                } else {
                    arr.add(folderInfo);
                }
                it.remove();
            }
        }
    }

    /**
     * A -2 on either side returns false before any remapping. Worked cases: (-1, 10) is true; (5,
     * 5) is true; (0, 0) is false because only s1 becomes -3.
     */
    static boolean isSameScreen(int s1, int s2) {
        boolean firstValid;
        boolean secondValid = true;
        if (s1 != -2) {
            firstValid = true;
        } else {
            firstValid = false;
        }
        if (s2 != -2) {
            secondValid = true;
        } else {
            secondValid = false;
        }
        int i = -1;
        if (firstValid && secondValid) {
            // -1 is treated as 10, and 0 (first value only) as -3
            if (s1 == -1) {
                s1 = 10;
            }
            if (s1 == 0) {
                s1 = -3;
            }
            if (s2 != -1) {
                i = s2;
            } else {
                i = 10;
            }
            if (s1 == i) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * ArrayList.sort is stable, so items the comparator ranks equal keep their insertion order.
     */
    private static void sortWithComparator(ArrayList<ItemInfo> items) {
        items.sort(XLauncher.getItemComparator());
    }

    /**
     * Clears the views on every page except the LauncherFlags.timestamp screen and pages with
     * negative ids, walking page indices up to the workspace's child count.
     */
    public void deleteViewsWhenSmartSort() {
        int childCount = workspace.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CellLayout cellLayout = (CellLayout) workspace.getPageAt(i);
            long screenId = workspace.getIdForScreen(cellLayout);
            if (screenId != LauncherFlags.timestamp && screenId >= 0) {
                LauncherLog.info("SmartSort-deleteViewsWhenSmartSort screenID:" + screenId);
                cellLayout.removeAllViews();
            }
        }
    }

    /**
     * While the workspace is locked, only a tip is shown. Otherwise it sets the sorting flag,
     * notifies the helper and turns off drag handling before queueing the worker task.
     */
    public void doSmartSort() {
        if (launcher.isWorkspaceLocked()) {
            LauncherLog.d("SmartSort-doSmartSort isWorkspaceLocked");
            launcher.showTip(R.string.waiting_tip);
            return;
        }
        launcher.setSmartSorting(true);
        launcher.getSmartSortHelper().onSmartSortStart(launcher);
        workspace.setIsDragAction(false);
        if (sortRunnable == null) {
            sortRunnable = new SortRunnable();
            LauncherModel.runOnWorker(sortRunnable);
        }
    }

    /**
     * Must run when a sort ends; until sortRunnable is cleared, doSmartSort cannot queue another
     * one.
     */
    public void finishSort() {
        launcher.setSmartSorting(false);
        sortRunnable = null;
        launcher.getFolderManager().getFolderIndexTracker().resetCurrentFolderIndex();
    }

    public void mergeFolderContents(FolderInfo info, Object contents) {
        LauncherLog.verbose("SmartSort-MergedFolder receiver...otherFolderInfo is " + info + ", contents is " + contents);
        // Accepts either one ShortcutInfo or a list of them. A null folder ignores both.
        if (contents instanceof ShortcutInfo) {
            if (info != null) {
                info.addShortcut((ShortcutInfo) contents);
            }
        } else if ((contents instanceof ArrayList) && info != null) {
            info.addShortcuts((ArrayList) contents);
        }
    }

    /**
     * Takes the queued runnable off the worker and clears the field so doSmartSort can queue
     * again.
     */
    public void cancelSortRunnable() {
        if (sortRunnable != null) {
            LauncherModel.removeWorkerCallbacks(sortRunnable);
            sortRunnable = null;
        }
    }

    private static class SortRunnable implements Runnable {
        /**
         * Places the items on screens, then splits them: items on the last screen id seen become
         * smartClassifyItem and the rest become originalItems. For example, items landing on
         * screens 3, 3, 4 give screenIds [3, 4], and the screen-4 items go last. The UI is bound
         * before the database write, so a failed write falls back to a forced reload.
         */
        private void binItemsWhenSmartSort(LauncherModel model, ArrayList<ItemInfo> bindItems, ArrayList<ItemInfo> deleteItems) {
            // A shallow copy, so findSpaceForItem can append new screens without touching the
            // model's live screen list.
            ArrayList<Long> mWorkspaceScreens = (ArrayList) LauncherModel.sBgDataModel.workspaceScreens.clone();
            ArrayList<ItemInfo> changeItems = new ArrayList<>();
            ArrayList<Long> screenIds = new ArrayList();
            changeSmartSortData(model, deleteItems, bindItems, changeItems, mWorkspaceScreens);
            ArrayList<ItemInfo> smartClassifyItem = new ArrayList<>();
            ArrayList<ItemInfo> originalItems = new ArrayList<>();
            for (ItemInfo itemInfo : bindItems) {
                if (!screenIds.contains(Long.valueOf(itemInfo.screenId))) {
                    screenIds.add(Long.valueOf(itemInfo.screenId));
                }
            }
            // Needs at least one bind item; run calls this method only when sortedItems is
            // non-empty.
            long smartScreenId = ((Long) screenIds.get(screenIds.size() - 1)).longValue();
            Iterator<ItemInfo> it = bindItems.iterator();
            while (it.hasNext()) {
                ItemInfo item = it.next();
                if (item.screenId == smartScreenId) {
                    smartClassifyItem.add(item);
                    it.remove();
                } else {
                    originalItems.add(item);
                }
            }
            bindItems.addAll(smartClassifyItem);
            ((ItemInfo) bindItems.get(bindItems.size() - 1)).sourceType = 98;
            // The stored screen order puts LauncherFlags.timestamp first, then the screens in the
            // order that items first reached them.
            ArrayList<Long> finalScreenIds = new ArrayList(screenIds.size() + 1);
            finalScreenIds.add(Long.valueOf(LauncherFlags.timestamp));
            finalScreenIds.addAll(screenIds);
            // Runs for each registered callback; the result of bindScreens feeds
            // bindSmartSortItems, and finishSmartSort closes the UI side.
            model.getCallbacksList().execute(callbacks -> {
                callbacks.startBinding();
                callbacks.bindSmartSortItems(callbacks.bindScreens(screenIds), originalItems, smartClassifyItem, null);
                callbacks.finishSmartSort();
            });
            if (changeSmartSortDataInDb(deleteItems, changeItems)) {
                model.updateWorkspaceScreenOrder(LauncherAppState.getContext(), finalScreenIds);
                LauncherLog.verbose("SmartSort-smart sort insert data to db successful");
            } else {
                model.runOnBackground(model::forceReload);
                LauncherLog.verbose("SmartSort-smart sort insert data to db error,need force reload");
            }
        }

        /**
         * Removes the deletion markers from the in-memory model. It then gives each bind item a
         * fresh id (-99 for a default folder), puts it on the desktop and adds it to the model and
         * to insertItems. Finally it asks findSpaceForItem for a screen and cell.
         */
        private void changeSmartSortData(LauncherModel model, ArrayList<ItemInfo> deleteItems, ArrayList<ItemInfo> insertBindItems, ArrayList<ItemInfo> insertItems, ArrayList<Long> mWorkspaceScreens) {
            for (ItemInfo info : deleteItems) {
                LauncherModel.sBgDataModel.removeItem(info, false);
            }
            for (ItemInfo info2 : insertBindItems) {
                if ((info2 instanceof FolderInfo) && ((FolderInfo) info2).isDefaultFolder) {
                    info2.id = -99L;
                } else {
                    info2.id = LauncherProviderHelper.generateNewId();
                }
                // Cells are reset to -1 until findSpaceForItem supplies the real position below.
                info2.cellX = -1;
                info2.cellY = -1;
                info2.container = ItemInfo.CONTAINER_DESKTOP;
                insertItems.add(info2);
                LauncherModel.sBgDataModel.addItem(info2, false);
                // Children of a non-default folder are registered only in itemsIdMap, not through
                // addItem. They are still added to insertItems so they go into the provider call
                // together with the folder.
                if (info2.itemType == ItemInfo.ITEM_TYPE_FOLDER) {
                    FolderInfo folderInfo = (FolderInfo) info2;
                    if (!folderInfo.isDefaultFolder) {
                        ArrayList<ItemInfo> itemInfos = folderInfo.contents;
                        for (ItemInfo itemInfo : itemInfos) {
                            itemInfo.id = LauncherProviderHelper.generateNewId();
                            // The folder already has its new id at this point, so each child
                            // points at the new row rather than the old one.
                            itemInfo.container = folderInfo.id;
                            LauncherModel.sBgDataModel.itemsIdMap.put(itemInfo.id, itemInfo);
                            insertItems.add(itemInfo);
                        }
                    }
                }
                Pair<Long, int[]> findSpaceForItem = model.findSpaceForItem(mWorkspaceScreens, null, info2, true);
                // A screen not yet in the working list is appended and reported to the provider
                // through update_max_screen_id.
                if (!mWorkspaceScreens.contains((Object) findSpaceForItem.first)) {
                    mWorkspaceScreens.add((Long) findSpaceForItem.first);
                    LauncherProviderHelper.provider.callMethod("update_max_screen_id", String.valueOf(findSpaceForItem.first));
                }
                info2.screenId = findSpaceForItem.first.longValue();
                Object obj = findSpaceForItem.second;
                info2.cellX = ((int[]) obj)[0];
                info2.cellY = ((int[]) obj)[1];
            }
        }

        /**
         * Packs the deleted ids as strings under "value" and each item's ContentValues under
         * "value2", then returns the "value" boolean from the provider's smart_sort call. The _id
         * is set before onAddToDatabase fills in the rest. Each ContentValues is written to a
         * Parcel and read back, producing a new instance from its parceled form.
         */
        private boolean changeSmartSortDataInDb(ArrayList<ItemInfo> deleteItems, ArrayList<ItemInfo> changeItems) {
            boolean b;
            Bundle bundle = new Bundle();
            String[] deleteIds = new String[deleteItems.size()];
            for (int i = 0; i < deleteItems.size(); i++) {
                deleteIds[i] = String.valueOf(deleteItems.get(i).id);
            }
            bundle.putStringArray("value", deleteIds);
            Parcelable[] insertValues = new Parcelable[changeItems.size()];
            for (int i = 0; i < changeItems.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("_id", Long.valueOf(changeItems.get(i).id));
                changeItems.get(i).onAddToDatabase(LauncherAppState.getContext(), values);
                Parcel parcel = Parcel.obtain();
                values.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                insertValues[i] = ContentValues.CREATOR.createFromParcel(parcel);
                parcel.recycle();
            }
            bundle.putParcelableArray("value2", insertValues);
            b = LauncherProviderHelper.provider.callForResult("smart_sort", null, bundle).getBoolean("value");
            return b;
        }

        /**
         * Id-only ItemInfo used as a deletion marker; changeSmartSortDataInDb reads only its id.
         */
        private ItemInfo cloneInfo(long id) {
            ItemInfo info = new ItemInfo();
            info.id = id;
            return info;
        }

        /**
         * Stops when no callbacks are registered. Under the model lock it sorts every item into
         * lists, and it ends early when nothing was marked for deletion. The final order is: the
         * assorted and existing folders sorted by the comparator, then leftover items, then the
         * default folder, then IntentItemInfo items.
         */
        @Override
        public void run() {
            LauncherModel model = LauncherAppState.getInstance().getModel();
            if (model.getCallbacksList().get() == null) {
                LauncherLog.d("SmartSort-SortRunnable callback is null!");
                return;
            }
            LauncherLog.verbose("SmartSort-get all apps and sort start");
            Launcher.prepareSmartSort(LauncherAppState.getContext());
            BgDataModel bgDataModel = LauncherModel.sBgDataModel;
            synchronized (bgDataModel) {
                ArrayList<ItemInfo> allItems = new ArrayList<>();
                ArrayList<ItemInfo> sortedItems = new ArrayList<>();
                ArrayList<ItemInfo> deleteItems = new ArrayList<>();
                ArrayList<ItemInfo> folderItems = new ArrayList<>();
                ArrayList<FolderInfo> excludedFolders = new ArrayList<>();
                ArrayList<ItemInfo> widgetItems = new ArrayList<>();
                FolderInfo defFolderInfo = null;
                boolean hasDefFolder = false;
                Iterator<ItemInfo> iterator = bgDataModel.itemsIdMap.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    ItemInfo itemInfo = iterator.next();
                    if (itemInfo == null) {
                        continue;
                    } else {
                        long screenId = itemInfo.screenId;
                        // An item inside a desktop folder is judged by its folder's screen, so
                        // children of folders on excluded screens are excluded too.
                        ItemInfo parentInfo = LauncherModel.sBgDataModel.folders.get(itemInfo.container);
                        if (parentInfo != null && parentInfo.container == ItemInfo.CONTAINER_DESKTOP) {
                            screenId = parentInfo.screenId;
                        }
                        // Items on the LauncherFlags.timestamp screen, on negative screens or in
                        // the hotseat are left in place; folders among them are kept as merge
                        // targets for leftovers.
                        if (screenId == LauncherFlags.timestamp || screenId < 0 || itemInfo.container == ItemInfo.CONTAINER_HOTSEAT) {
                            if (itemInfo instanceof FolderInfo) {
                                excludedFolders.add((FolderInfo) itemInfo);
                            }
                        } else if (itemInfo instanceof ShortcutInfo) {
                            getSortShortcutInfo(itemInfo, parentInfo, allItems, deleteItems);
                        } else if (itemInfo instanceof FolderInfo) {
                            // A non-null return is the default folder, set aside to go near the
                            // end; if several match, the last one seen wins.
                            FolderInfo sortFolderInfo = getSortFolderInfo(model, itemInfo, deleteItems, folderItems);
                            if (sortFolderInfo != null) {
                                hasDefFolder = true;
                                defFolderInfo = sortFolderInfo;
                            }
                        } else if (itemInfo instanceof IntentItemInfo) {
                            // IntentItemInfo items are marked for deletion and re-added after all
                            // the other items.
                            widgetItems.add(itemInfo);
                            deleteItems.add(cloneInfo(itemInfo.id));
                        }
                    }
                }
                // Nothing eligible was found, so the UI only gets finishSmartSort and never gets
                // startSmartSort.
                if (deleteItems.isEmpty()) {
                    LauncherLog.d("SmartSort-smart sort data error:" + deleteItems.size() + ",," + allItems.size());
                    model.getCallbacksList().execute(LauncherModel.Callbacks::finishSmartSort);
                    return;
                }
                model.getCallbacksList().execute(LauncherModel.Callbacks::startSmartSort);
                FolderAssorterImpl folderAssorter = model.getFolderAssorter();
                ArrayList<FolderInfo> smartFolderItems = folderAssorter.getAssortedFolders(allItems, false, false);
                ArrayList<ItemInfo> unSortItems = folderAssorter.getLeftoverItems();
                // Each leftover whose cateoryType passes isSameScreen against an excluded folder
                // is merged into the first such folder and dropped from the leftovers. Removing it
                // from deleteItems with a fresh marker relies on ItemInfo.equals matching the
                // stored marker.
                Iterator<ItemInfo> unSortIterator = unSortItems.iterator();
                while (unSortIterator.hasNext()) {
                    ItemInfo unsortItem = unSortIterator.next();
                    Iterator<FolderInfo> sortedIterator = excludedFolders.iterator();
                    while (sortedIterator.hasNext()) {
                        FolderInfo sortedItem = sortedIterator.next();
                        if (SmartSort.isSameScreen(unsortItem.cateoryType, sortedItem.cateoryType)) {
                            deleteItems.remove(cloneInfo(unsortItem.id));
                            FolderInfo sortedFolder = sortedItem;
                            model.getCallbacksList().execute(callbacks -> callbacks.mergeToFolder(sortedFolder, unsortItem));
                            unSortIterator.remove();
                            break;
                        }
                    }
                }
                if (smartFolderItems.size() > 0) {
                    SmartSort.addFolderInfo(smartFolderItems, sortedItems);
                }
                if (folderItems.size() > 0) {
                    SmartSort.addFolderInfo(folderItems, sortedItems);
                }
                // Only folders are sorted by the comparator; the leftovers, the default folder and
                // the IntentItemInfo items are appended afterwards in that fixed order.
                SmartSort.sortItems(sortedItems);
                if (unSortItems.size() > 0) {
                    sortedItems.addAll(unSortItems);
                    unSortItems.clear();
                }
                if (hasDefFolder) {
                    sortedItems.add(defFolderInfo);
                }
                if (widgetItems.size() > 0) {
                    sortedItems.addAll(widgetItems);
                }
                // binItemsWhenSmartSort reads the last screen id, so an empty list ends the sort
                // here instead.
                if (sortedItems.size() > 0) {
                    binItemsWhenSmartSort(model, sortedItems, deleteItems);
                } else {
                    LauncherLog.d("SmartSort-smart sort failed,because bindItems size == 0");
                    model.getCallbacksList().execute(LauncherModel.Callbacks::finishSmartSort);
                }
            }
        }

        /**
         * Marks every folder for deletion and removes its view through the callbacks. A
         * non-default folder refreshes its category and is queued for re-sorting only if its
         * cateoryType is then -2; in every case it returns null. The default folder is returned
         * for the caller to keep.
         */
        private FolderInfo getSortFolderInfo(LauncherModel model, ItemInfo itemInfo, ArrayList<ItemInfo> deleteItems, ArrayList<ItemInfo> sortFolderItems) {
            FolderInfo folder = (FolderInfo) itemInfo;
            ItemInfo removeInfo = cloneInfo(folder.id);
            deleteItems.add(removeInfo);
            model.getCallbacksList().execute(callbacks -> callbacks.removeFolder(folder));
            if (!folder.isDefaultFolder) {
                folder.updateCategory();
                if (folder.cateoryType == -2) {
                    sortFolderItems.add(itemInfo);
                }
                return null;
            }
            return folder;
        }

        /**
         * Adds the shortcut for assorting unless its parent's cateoryType is -2, in which case it
         * stays with that folder. Either way, its old row is marked for deletion.
         */
        private void getSortShortcutInfo(ItemInfo itemInfo, ItemInfo parent, ArrayList<ItemInfo> sortShortcutItems, ArrayList<ItemInfo> deleteItems) {
            boolean isInHome;
            if (parent == null || parent.cateoryType != -2) {
                isInHome = false;
            } else {
                isInHome = true;
            }
            if (!isInHome) {
                sortShortcutItems.add(itemInfo);
            }
            deleteItems.add(cloneInfo(itemInfo.id));
        }
    }
}
