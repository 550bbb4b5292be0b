/*
 * Base for model update tasks: init stores the app state, model, background data, app list and
 * executor, and run calls the subclass's doLoad only when the model reports it is loaded.
 * Subclasses send results back through filterAndDispatch or postCallback, which queue a bind on
 * the stored executor. init must come before run or postCallback, since both read fields it sets.
 */
package com.android.launcher3.model;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.AllAppsList;
import com.android.launcher3.ShortcutInfo;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

public abstract class BaseModelTask implements LauncherModel.ModelUpdateTask {
    private BgDataModel dataSource;
    private Executor executor;
    private LauncherAppState launcherState;
    private LauncherModel model;
    private AllAppsList allAppsList;

    public abstract void doLoad(LauncherAppState launcherAppState, BgDataModel bgDataModel, AllAppsList allAppsList);

    /**
     * Keeps only items accepted by ValidIdPredicate and posts a bind only if any remain, so an
     * empty or fully filtered list binds nothing.
     */
    public void filterAndDispatch(List<ShortcutInfo> list) {
        List validItems = (List) list.stream().filter(ValidIdPredicate.INSTANCE).collect(Collectors.toList());
        if (!validItems.isEmpty()) {
            postCallback(new ItemListCallback(validItems));
        }
    }

    protected LauncherModel getModel() {
        return this.model;
    }

    @Override
    public void init(LauncherAppState launcherAppState, LauncherModel launcherModel, BgDataModel bgDataModel, AllAppsList allAppsList, Executor executor) {
        this.launcherState = launcherAppState;
        this.model = launcherModel;
        this.dataSource = bgDataModel;
        this.allAppsList = allAppsList;
        this.executor = executor;
    }

    public final void postCallback(LauncherModel.BindCallback bindCallback) {
        if (this.model.getCallbacks() != null) {
            // Callbacks are read again inside the runnable, so the bind goes to whichever
            // callbacks are set when the executor runs it; if none are set at post time, nothing
            // is queued.
            this.executor.execute(() -> bindCallback.apply(this.model.getCallbacks()));
        }
    }

    @Override
    public final void run() {
        if (this.model.isModelLoaded()) {
            doLoad(this.launcherState, this.dataSource, this.allAppsList);
        }
    }
}
