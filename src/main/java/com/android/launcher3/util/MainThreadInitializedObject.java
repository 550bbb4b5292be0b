package com.android.launcher3.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * One object per process, made from the application context on first use. It is always made on
 * the main thread: a first call from another thread waits for it.
 */
public class MainThreadInitializedObject<T> {

    private final ObjectProvider<T> provider;
    private volatile T value;

    public MainThreadInitializedObject(ObjectProvider<T> provider) {
        this.provider = provider;
    }

    public T get(Context context) {
        if (value == null) {
            Context app = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                create(app);
            } else {
                FutureTask<T> task = new FutureTask<>(() -> create(app));
                new Handler(Looper.getMainLooper()).post(task);
                try {
                    return task.get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return value;
    }

    /** The object, or null when nothing has made it yet. */
    public T getNoCreate() {
        return value;
    }

    private synchronized T create(Context context) {
        if (value == null) {
            value = provider.get(context);
        }
        return value;
    }

    public interface ObjectProvider<T> {
        T get(Context context);
    }
}
