package com.transsion.remote.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The two threads of the remote card views: the main thread, and one worker thread for loading
 * and parceling.
 */
public class WorkerManager {

    private static volatile WorkerManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler workerHandler;

    private WorkerManager() {
        HandlerThread thread = new HandlerThread("kolun-remote-worker");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    public static WorkerManager getInstance() {
        if (instance == null) {
            synchronized (WorkerManager.class) {
                if (instance == null) {
                    instance = new WorkerManager();
                }
            }
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getWorkerHandler() {
        return workerHandler;
    }
}
