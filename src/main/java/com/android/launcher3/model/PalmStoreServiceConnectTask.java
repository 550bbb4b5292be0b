/*
 * Runnable that completes the link to the download service once a binder arrives: it wraps the
 * binder in the service interface, stores it on the connection's download model, registers the
 * model's task callback and loads the service's current task list into the model. If wrapping
 * yields null, the model's reset is queued on the background executor instead.
 */
package com.android.launcher3.model;

import android.os.IBinder;
import android.os.RemoteException;

import com.android.launcher3.model.PalmStoreDownloadModel.PalmStoreServiceConnection;
import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.launcher.Logger;
import com.galviza.launcherlib.DispenseService;

import java.util.Objects;

public final class PalmStoreServiceConnectTask implements Runnable {
    public final IBinder binder;
    public final PalmStoreServiceConnection connection;

    public PalmStoreServiceConnectTask(PalmStoreServiceConnection palmStoreServiceConnection, IBinder iBinder) {
        this.connection = palmStoreServiceConnection;
        this.binder = iBinder;
    }

    @Override
    public final void run() {
        PalmStoreServiceConnection palmStoreServiceConnection = this.connection;
        IBinder iBinder = this.binder;
        Objects.requireNonNull(palmStoreServiceConnection);
        try {
            palmStoreServiceConnection.downloadModel.downloadService = DispenseService.DispenseServiceStub.asInterface(iBinder);
            if (palmStoreServiceConnection.downloadModel.downloadService != null) {
                palmStoreServiceConnection.downloadModel.downloadService.registerCallback(palmStoreServiceConnection.downloadModel.taskCallback);
                PalmStoreDownloadModel palmStoreDownloadModel = palmStoreServiceConnection.downloadModel;
                // The callback is registered before the list is fetched, so the model is hooked up
                // even if getTaskList fails.
                palmStoreDownloadModel.updateTasks(palmStoreDownloadModel.downloadService.getTaskList());
            } else {
                Runnable resetTask = palmStoreServiceConnection.downloadModel::reset;
                BackgroundExecutor.EXECUTOR.execute(resetTask);
            }
        } catch (RemoteException e) {
            // A RemoteException from registering or fetching stops the remaining steps and is only
            // logged, not rethrown.
            Logger.logErrorWithThrowable("PalmStoreDownloadModel", e);
        }
    }
}
