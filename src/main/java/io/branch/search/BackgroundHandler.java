/*
 * Starts a named HandlerThread lazily and runs work on it. post runs the runnable at once when the
 * caller is already on that thread; otherwise it queues the runnable on the thread's Handler.
 */
package io.branch.search;

import android.os.Handler;
import android.os.HandlerThread;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BackgroundHandler {

    public final HandlerThread thread;
    public Handler handler;

    public BackgroundHandler(String identifier) {
        thread = new HandlerThread(identifier);
    }

    // Synchronized so that two callers cannot both start the thread, because Thread.start throws
    // if it is called twice.
    public final synchronized void ensureStarted() {
        if (!thread.isAlive()) {
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public void post(Runnable runnable) {
        ensureStarted();
        if (Thread.currentThread() == thread.getLooper().getThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public Handler getHandler() {
        ensureStarted();
        return handler;
    }
}
