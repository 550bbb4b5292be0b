package com.transsion.hubsdk.common.bp;

import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs one call into a system service on a worker thread and waits a bounded time for it. A call
 * that throws or takes longer than the limit is logged under its tag and yields null, so a stuck
 * or missing service never blocks or crashes the caller.
 */
public class TranTimeOutOrExceptionExecute<T> {

    private static final String TAG = "TranTimeOutOrException";
    static final long TIMEOUT_MS = 3000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "hubsdk-call");
        thread.setDaemon(true);
        return thread;
    });

    public interface TimeOutAndExceptionRunnable<T> {
        T run() throws RemoteException;
    }

    public T timeOutAndExceptionRun(final TimeOutAndExceptionRunnable<T> runnable, String tag) {
        Future<T> future = EXECUTOR.submit(runnable::run);
        try {
            return future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            future.cancel(true);
            Log.w(TAG, tag + ": call timed out after " + TIMEOUT_MS + " ms");
        } catch (InterruptedException e) {
            future.cancel(true);
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            Log.w(TAG, tag + ": call failed", e.getCause() != null ? e.getCause() : e);
        }
        return null;
    }
}
