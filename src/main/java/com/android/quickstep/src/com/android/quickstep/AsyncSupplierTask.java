/*
 * Runs a supplier on whichever thread executes this task and hands the result to the callback
 * through the given executor, so the value can be computed on one thread and delivered on another.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class AsyncSupplierTask<T> implements Runnable {
    private final Supplier<T> supplier;
    private final Consumer<T> callback;
    private final Executor executor;
    private boolean completed = false;

    public AsyncSupplierTask(Handler handler, Supplier<T> supplier, Executor executor, Consumer<T> callback) {
        this.supplier = supplier;
        this.executor = executor;
        this.callback = callback;
    }

    public void deliver(Object data) {
        // The callback runs before completed is set, so a callback that throws leaves completed
        // false.
        this.callback.accept((T) data);
        if (!completed) {
            completed = true;
        }
    }

    @Override
    public void run() {
        T result = this.supplier.get();
        executor.execute(() -> deliver(result));
    }

}
