/*
 * Turns the background data model into an ordered series of bind steps on a single TaskQueue,
 * whose steps are applied to LauncherModel.ModelCallbacksImpl. runLoader copies the model's
 * collections under its lock and hands them to BindWorkspaceTask.bindLoadedItems. That method
 * splits items into the current screen and the rest and queues them in a fixed order. The other
 * methods each add single steps (folders, all apps, flags, finish notices) to the same queue, so
 * the order in which callers invoke them is the order the callbacks see. markLoaded sets the flag
 * that runLoader passes on as forceUpdate.
 */
package com.android.launcher3.model;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.launcher3.AppInfo;
import com.android.launcher3.CallbackDispatcher;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.TaskQueue;
import com.android.launcher3.TaskQueueOwner;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.IterableLongSparseArray;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class ModelLoadController {

    /**
     * runLoader passes this to bindLoadedItems as forceUpdate; only markLoaded assigns it, so once
     * true it stays true for this controller.
     */
    private boolean loadFlag = false;
    private final LauncherAppState appState;
    private final FolderDataSet folderSource;
    private final TaskQueue executor;
    private final BgDataModel dataModel;
    private final int countX;
    private final int countY;

    public ModelLoadController(LauncherAppState app, BgDataModel dataModel, FolderDataSet folderDataSet, CallbackDispatcher callbackDispatcher, int mCountX, int mCountY) {
        appState = app;
        this.dataModel = dataModel;
        folderSource = folderDataSet;
        // The dispatcher must also be a TaskQueueOwner, or this cast throws ClassCastException.
        executor = new TaskQueue((TaskQueueOwner) callbackDispatcher, this.hashCode());
        this.countX = mCountX;
        this.countY = mCountY;
    }

    /**
     * Updates the app list first. Any registered apps callbacks then get a new list holding
     * allApps, or an empty one for null, so they cannot alter the caller's list. Finally an
     * AllAppsCallback with allApps and the provider's current app items is queued.
     */
    @WorkerThread
    public void bindAllApps(@NonNull ArrayList<AppInfo> allApps) {
        final LauncherAppState instance = LauncherAppState.getInstance();
        instance.updateAppList(allApps, "prepareAllApps");
        final ArrayList<AppItem> allAppItems = appState.getAppsProvider().getAllAppItems();
        if (appState.getAppsProvider().getAppsCallbacks() != null) {
            ArrayList<AppInfo> infos = allApps == null ? new ArrayList<>():  new ArrayList<>(allApps);
            appState.getAppsProvider().getAppsCallbacks().onAppsUpdated(infos);
        }
        executor.addTask(new AllAppsCallback(allApps, allAppItems));
    }

    public void finishBinding() {
        appState.getAppsProvider().notifyAppsBound();
    }

    /**
     * Queues folderSource.copy() rather than the shared folderSource, with isForceUpdate passed to
     * the step.
     */
    public void bindFolders(boolean isForceUpdate) {
        FolderDataSet folders = folderSource.copy();
        executor.addTask(new BindFolderCallback(folders, isForceUpdate));
    }

    /**
     * One snapshot of model data plus the queue to bind it into; its fields are set once in the
     * constructor and read by bindLoadedItems.
     */
    static class BindWorkspaceTask {

        private final ArrayList<ItemInfo> workspaceItems;
        private final ArrayList<IntentItemInfo> appWidgets;
        private final ArrayList<Long> screenIds;
        private final IterableLongSparseArray<FolderInfo> folders;
        private final IterableLongSparseArray<ItemInfo> itemsById;
        private final TaskQueue executor;
        private final LauncherAppState appState;
        private final int currentPage;
        private final int flags;

        BindWorkspaceTask(LauncherAppState app, ArrayList<ItemInfo> workspaceItems, ArrayList<IntentItemInfo> appWidgets, ArrayList<Long> screenIds, IterableLongSparseArray<FolderInfo> folders, IterableLongSparseArray<ItemInfo> itemsById, TaskQueue executor, int currentPage, int flags) {
            appState = app;
            this.workspaceItems = workspaceItems;
            this.appWidgets = appWidgets;
            this.screenIds = screenIds;
            this.folders = folders;
            this.itemsById = itemsById;
            this.executor = executor;
            this.currentPage = currentPage;
            this.flags = flags;
        }

        /**
         * Splits items into the current screen and the rest, and queues the current screen first
         * so it appears before other screens finish. forceUpdate is passed on as the force flag.
         */
        static void bindLoadedItems(BindWorkspaceTask task, boolean forceUpdate) {
            // Without callbacks nothing is queued and the widget report is not sent.
            final LauncherModel.ModelCallbacksImpl modelCallbacksImpl = task.executor.getCallbacks();
            if (modelCallbacksImpl != null) {
                int currentPage = task.currentPage;
                // -1001 means no page was requested; the callbacks' current page is used then
                boolean screenAttached = currentPage != -1001;
                if (!screenAttached) {
                    currentPage = modelCallbacksImpl.getCurrentPage();
                }
                // A page index at or past the screen count becomes -1001, and any negative index
                // gives screen id -1. Example: with three screens, page 5 gives screen id -1, so
                // only desktop items whose screenId is -1 count as current.
                int currentPageIndex = currentPage >= task.screenIds.size() ? -1001 : currentPage;
                long currentScreenId = currentPageIndex < 0 ? -1 : task.screenIds.get(currentPageIndex).longValue();
                ArrayList<ItemInfo> currentItems = new ArrayList<>();
                ArrayList<ItemInfo> otherItems = new ArrayList<>();
                ArrayList<IntentItemInfo> currentWidgets = new ArrayList<>();
                ArrayList<IntentItemInfo> otherWidgets = new ArrayList<>();
                IterableLongSparseArray<FolderInfo> currentFolders = new IterableLongSparseArray<>();
                IterableLongSparseArray<FolderInfo> otherFolders = new IterableLongSparseArray<>();
                ArrayList<ItemInfo> dockItems = new ArrayList<>();
                ArrayList<ItemInfo> workspaceItems = task.workspaceItems;
                // Null entries are removed in place, which changes task.workspaceItems; runLoader
                // always passes a fresh copy.
                Iterator<ItemInfo> it = workspaceItems.iterator();
                while (it.hasNext()) {
                    if (it.next() == null) {
                        it.remove();
                    }
                }
                // hashSet holds ids of items already counted as current. An item inside another
                // container (not desktop, not hotseat) is current only when its container's id is
                // already in the set, so a container must come before its contents in the sorted
                // order.
                HashSet<Long> hashSet = new HashSet<>();
                Collections.sort(workspaceItems, ContainerComparator.INSTANCE);
                Iterator<ItemInfo> itemIterator = workspaceItems.iterator();
                while (true) {
                    boolean isCurrent = true;
                    if (!itemIterator.hasNext()) {
                        break;
                    }
                    ItemInfo next = itemIterator.next();
                    long container = next.container;
                    if (container == ItemInfo.CONTAINER_DESKTOP) {
                        if (next.screenId != currentScreenId) {
                            isCurrent = false;
                        }
                        if (isCurrent) {
                            currentItems.add(next);
                            hashSet.add(next.id);
                        } else {
                            otherItems.add(next);
                        }
                    } else if (container != ItemInfo.CONTAINER_HOTSEAT) {
                        if (hashSet.contains(container)) {
                            currentItems.add(next);
                            hashSet.add(next.id);
                        } else {
                            otherItems.add(next);
                        }
                    } else {
                        // Hotseat items always count as current and are also collected for
                        // renumbering.
                        currentItems.add(next);
                        hashSet.add(next.id);
                        dockItems.add(next);
                    }
                }

                // The hotseat count is set even when it is zero.
                task.appState.getAppsProvider().setHotseatCount(dockItems.size());
                if (dockItems.size() != 0) {
                    Collections.sort(dockItems, CellXComparator.INSTANCE);
                    Iterator<ItemInfo> dockIterator = dockItems.iterator();
                    // Hotseat items are renumbered densely in cellX order, and screenId is set to
                    // the same index. Example: cellX 1, 3 and 4 become cellX and screenId 0, 1 and
                    // 2. All of them are written to the database, changed or not.
                    int cellX = 0;
                    while (dockIterator.hasNext()) {
                        ItemInfo dockItem = dockIterator.next();
                        dockItem.cellX = cellX;
                        dockItem.screenId = cellX;
                        cellX++;
                    }
                    LauncherModel.updateItemsInDatabase(LauncherAppState.getAppContext(), dockItems, "checkHotSeatCellX");
                }
                // Split by the same rule as workspace items: container -100 on the current screen is
                // current, and all else is not.
                Iterator<IntentItemInfo> widgetIterator = task.appWidgets.iterator();
                while (widgetIterator.hasNext()) {
                    ItemInfo widget = widgetIterator.next();
                    if (widget != null) {
                        if (widget.container == ItemInfo.CONTAINER_DESKTOP && widget.screenId == currentScreenId) {
                            currentWidgets.add((IntentItemInfo) widget);
                        } else {
                            otherWidgets.add((IntentItemInfo) widget);
                        }
                    }
                }

                LongSparseArray<ItemInfo> itemsMap = task.itemsById;
                LongSparseArray<FolderInfo> folders = task.folders;
                // A folder is current only if itemsById holds an item with the same key on the
                // desktop of the current screen. A folder whose key is missing from itemsById, or
                // whose value is null, goes into neither set.
                int folderCount = folders.size();
                for (int i = 0; i < folderCount; i++) {
                    long keyAt = folders.keyAt(i);
                    FolderInfo folderInfo = folders.valueAt(i);
                    ItemInfo itemInfo = itemsMap.get(keyAt);
                    if (!(itemInfo == null || folderInfo == null)) {
                        boolean isCurrent;
                        if (itemInfo.container == ItemInfo.CONTAINER_DESKTOP && itemInfo.screenId == currentScreenId) {
                            isCurrent = true;
                        } else {
                            isCurrent = false;
                        }
                        if (isCurrent) {
                            currentFolders.put(keyAt, folderInfo);
                        } else {
                            otherFolders.put(keyAt, folderInfo);
                        }
                    }
                }

                // Each group is sorted on its own, so every current item is still queued before
                // any other item.
                ItemSorter.sortByPosition(currentItems);
                ItemSorter.sortByPosition(otherItems);
                // Queue order: load flag, screens, current items and their page entries, current
                // screen when one was requested, flag forceUpdate, the rest, then onLoadFinished.
                task.executor.addTask(cb -> cb.setFlag((task.flags & 16) != 0));
                task.executor.addTask(cb -> cb.bindScreens(task.screenIds));
                task.bindItemsInChunks(currentItems, forceUpdate);
                CommonUtils.logListSize(currentItems, new StringBuilder().append("LoaderResultsbind current page. currentWorkspaceItems size is "));
                task.bindWidgets(currentWidgets, forceUpdate);
                // The page is set only when the task asked for one; with -1001 the callbacks' page
                // is left as it is.
                if (screenAttached) {
                    task.executor.addTask(new SetCurrentScreenAction(currentPageIndex));
                }
                task.executor.addTask(new SetBooleanAction(forceUpdate));
                task.bindItemsInChunks(otherItems, forceUpdate);
                task.bindWidgets(otherWidgets, forceUpdate);
                task.executor.addTask(LauncherModel.ModelCallbacksImpl::onLoadFinished);
                // The report gets its own list, which it clears, so appWidgets itself stays
                // intact.
                ArrayList<IntentItemInfo> reportItems = new ArrayList<>();
                reportItems.addAll(task.appWidgets);
                final Runnable itemListClearTask = new ItemListClearTask(task, reportItems);
                // The report runs on BackgroundExecutor, not on the bind queue.
                BackgroundExecutor.EXECUTOR.execute(itemListClearTask);

            }
        }

        /**
         * Queues one UpdateItemAction per widget, in list order, each carrying forceUpdate.
         */
        private void bindWidgets(ArrayList<IntentItemInfo> items, boolean forceUpdate) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                IntentItemInfo widget = items.get(i);
                executor.addTask(new UpdateItemAction(widget, forceUpdate));
            }
        }

        /**
         * Example: 14 items queue the ranges (0,6), (6,6) and (12,2); an empty list queues
         * nothing.
         */
        private void bindItemsInChunks(ArrayList<ItemInfo> items, boolean forceUpdate) {
            int size = items.size();
            int i = 0;
            // items are bound in chunks of six
            while (i < size) {
                int chunkEnd = i + 6;
                int length = chunkEnd <= size ? 6 : size - i;
                executor.addTask(new BindItemRange(items, i, length, forceUpdate));
                i = chunkEnd;
            }
        }
    }

    public void reloadWorkspace() {
        appState.getAppsProvider().reloadWorkspaceItems();
    }

    /**
     * This is the same step that LoadedTask.run adds directly through getExecutor.
     */
    public void bindAllItems() {
        executor.addTask(LauncherModel.ModelCallbacksImpl::bindAllItems);
    }

    public void markLoaded() {
        loadFlag = true;
    }

    /**
     * Copies the model's lists and sparse arrays under the dataModel lock, so binding works on
     * copies while the model may change, then binds them at once on the calling thread. countX
     * fills BindWorkspaceTask's currentPage and countY its flags. A countX of -1001 therefore lets
     * the callbacks pick the page, and bit 16 of countY makes the first queued flag step true.
     */
    @WorkerThread
    public void runLoader() {
        ArrayList<ItemInfo> workspaceItems;
        ArrayList<IntentItemInfo> appWidgets;
        ArrayList<Long> screenIds;
        IterableLongSparseArray<FolderInfo> folders;
        IterableLongSparseArray<ItemInfo> itemsById;
        synchronized (dataModel) {
            workspaceItems = new ArrayList<>(dataModel.workspaceItems);
            appWidgets = new ArrayList<>(dataModel.appWidgets);
            screenIds = new ArrayList<>(dataModel.workspaceScreens);
            folders = dataModel.folders.clone();
            itemsById = dataModel.itemsIdMap.clone();
        }
        BindWorkspaceTask.bindLoadedItems(new BindWorkspaceTask(appState, workspaceItems, appWidgets, screenIds, folders, itemsById, executor, countX, countY), loadFlag);
    }

    public void stopLoader() {
        executor.stop(0);
    }

    /**
     * Queues a flag step with false; finishLoadingFlagged queues the same step with a value chosen
     * by the caller.
     */
    public void finishLoading() {
        executor.addTask(new SetFlagCallback(false));
    }

    public void finishLoadingFlagged(boolean flag) {
        executor.addTask(new SetFlagCallback(flag));
    }

    public TaskQueue getExecutor() {
        return executor;
    }

    /**
     * onBindingFinished is queued like any other step, so it runs in queue order after the steps
     * added before it.
     */
    public void notifyBindingFinished() {
        executor.addTask(LauncherModel.ModelCallbacksImpl::onBindingFinished);
    }

}
