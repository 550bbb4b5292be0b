/*
 * Collects the collaborators a loader task needs through chained setters. build then assembles a
 * ModelLoadController and wraps it in either a LoadedTask or a plain LoaderTask. The setters may
 * be called in any order but must all come before build, which reads the fields as they stand.
 * Unset references go in as null and unset counts as zero.
 */
package com.android.launcher3.model;

import com.android.launcher3.ModelCallbacks;
import com.android.launcher3.CallbackDispatcher;
import com.android.launcher3.LauncherAppState;
import com.transsion.xlauncher.folder.FolderAssorterImpl;

public class ModelLoaderBuilder {
    private LauncherAppState appState;
    private ModelCallbacks callbacks;
    private BgDataModel dataStore;
    private FolderDataSet sorter;
    private FolderAssorterImpl folderInfo;
    private CallbackDispatcher taskQueue;
    private int rowCount;
    private int columnCount;

    /**
     * Instances come only from create.
     */
    private ModelLoaderBuilder() {
    }

    public static ModelLoaderBuilder create() {
        return new ModelLoaderBuilder();
    }

    public ModelLoaderBuilder setCallbacks(ModelCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public ModelLoaderBuilder setAppState(LauncherAppState appState) {
        this.appState = appState;
        return this;
    }

    public LoaderTask build(boolean loadedTask) {
        // Each build call makes a new controller. The row count reaches only the controller, while
        // the column count goes to both the controller and the task.
        ModelLoadController loadController = new ModelLoadController(appState, dataStore, sorter,
                taskQueue, rowCount, columnCount);
        if (loadedTask) {
            return new LoadedTask(appState, callbacks, dataStore, loadController,
                    folderInfo, columnCount);
        } else {
            return new LoaderTask(appState, callbacks, dataStore, loadController,
                    folderInfo, columnCount);
        }
    }

    public ModelLoaderBuilder setTaskQueue(CallbackDispatcher taskQueue) {
        this.taskQueue = taskQueue;
        return this;
    }

    public ModelLoaderBuilder setDataStore(BgDataModel dataStore) {
        this.dataStore = dataStore;
        return this;
    }

    public ModelLoaderBuilder setFolderInfo(FolderAssorterImpl folderInfo) {
        this.folderInfo = folderInfo;
        return this;
    }

    public ModelLoaderBuilder setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    public ModelLoaderBuilder setRowCount(int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    public ModelLoaderBuilder setSorter(FolderDataSet sorter) {
        this.sorter = sorter;
        return this;
    }
}
