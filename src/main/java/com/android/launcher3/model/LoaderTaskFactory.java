package com.android.launcher3.model;

import com.android.launcher3.CallbackDispatcher;
import com.android.launcher3.CallbackList;
import com.android.launcher3.AllAppsList;
import com.android.launcher3.LauncherAppState;
import com.transsion.xlauncher.folder.FolderAssorterImpl;

/**
 * Builds the loader task of one load: LoadedTask when the model is loaded and only the binds run
 * again, LoaderTask otherwise.
 */
public class LoaderTaskFactory {
    private LauncherAppState mApp;
    private AllAppsList mAllAppsList;
    private BgDataModel mBgDataModel;
    private WidgetsModel mWidgetsModel;
    private FolderAssorterImpl mFolderAssorter;
    private CallbackList mCallbacks;
    private int mLoadFlags;
    private int mSynchronousBindPage;

    private LoaderTaskFactory() {
    }

    public static LoaderTaskFactory builder() {
        return new LoaderTaskFactory();
    }

    public void setApp(LauncherAppState app) {
        mApp = app;
    }

    public void setAllAppsList(AllAppsList allAppsList) {
        mAllAppsList = allAppsList;
    }

    public void setBgDataModel(BgDataModel dataModel) {
        mBgDataModel = dataModel;
    }

    public void setWidgetsModel(WidgetsModel widgetsModel) {
        mWidgetsModel = widgetsModel;
    }

    public void setFolderAssorter(FolderAssorterImpl folderAssorter) {
        mFolderAssorter = folderAssorter;
    }

    public void setCallbacks(CallbackList callbacks) {
        mCallbacks = callbacks;
    }

    public void setLoadFlags(int loadFlags) {
        mLoadFlags = loadFlags;
    }

    public void setSynchronousBindPage(int page) {
        mSynchronousBindPage = page;
    }

    public LoaderTask build(boolean bindDirectly) {
        // The controller's workspace bind reads these two as the page to bind first and the
        // load flags.
        ModelLoadController controller = new ModelLoadController(mApp, mBgDataModel,
                mApp.getModel().folderDataSet, (CallbackDispatcher) mCallbacks, mSynchronousBindPage, mLoadFlags);
        if (bindDirectly) {
            return new LoadedTask(mApp, mApp.getModel().getModelCallbacks(), mBgDataModel, controller, mFolderAssorter, mLoadFlags);
        }
        return new LoaderTask(mApp, mApp.getModel().getModelCallbacks(), mBgDataModel, controller, mFolderAssorter, mLoadFlags);
    }
}
