package com.android.launcher3;

import android.os.Looper;

import com.android.launcher3.util.Executors;

import java.lang.ref.WeakReference;

/**
 * Holds the model's callbacks weakly, so a destroyed activity is not kept alive by the model.
 */
public class CallbackListImpl implements CallbackList {
    private WeakReference<LauncherModel.Callbacks> mCallbacks = new WeakReference<>(null);
    private int mCallbackId;

    @Override
    public synchronized void setCallbacks(LauncherModel.Callbacks callbacks) {
        mCallbacks = new WeakReference<>(callbacks);
        mCallbackId++;
    }

    @Override
    public synchronized LauncherModel.Callbacks getCallbacks() {
        return mCallbacks.get();
    }

    @Override
    public boolean hasCallbacks() {
        return getCallbacks() != null;
    }

    @Override
    public synchronized int getCallbackId() {
        return mCallbackId;
    }

    @Override
    public synchronized boolean isStale(int callbackId) {
        return callbackId != mCallbackId || mCallbacks.get() == null;
    }

    @Override
    public void execute(Task task) {
        LauncherModel.Callbacks callbacks = getCallbacks();
        if (callbacks != null) {
            task.apply(callbacks);
        } else if (task instanceof Fallback) {
            ((Fallback) task).onMissing();
        }
    }

    @Override
    public void executeAll(Task task) {
        executeOnMain(task);
    }

    @Override
    public void executeOnMain(Task task) {
        final int id = getCallbackId();
        Runnable r = () -> {
            if (!isStale(id)) {
                execute(task);
            } else if (task instanceof Fallback) {
                ((Fallback) task).onMissing();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            Executors.MAIN_EXECUTOR.post(r);
        }
    }
}
