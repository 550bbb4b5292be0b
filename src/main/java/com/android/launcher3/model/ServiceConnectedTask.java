package com.android.launcher3.model;

import android.content.ServiceConnection;
import android.os.IBinder;

import com.galviza.launcherlib.DispenseService;
import com.transsion.launcher.Logger;

/**
 * Runs on the worker once the store's download service is bound: keeps the service, registers
 * the task callback and takes the store's current task list.
 */
final class ServiceConnectedTask implements Runnable {
    private final IBinder binder;

    ServiceConnectedTask(ServiceConnection connection, IBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        PalmStoreDownloadModel model = PalmStoreDownloadModel.getInstance();
        try {
            DispenseService service = DispenseService.DispenseServiceStub.asInterface(binder);
            model.downloadService = service;
            service.registerCallback(model.taskCallback);
            model.updateTasks(service.getTaskList());
        } catch (Throwable e) {
            Logger.logErrorWithThrowable("PalmStoreDownloadModel", e);
        }
    }
}
