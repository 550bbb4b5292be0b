package com.android.launcher3.util;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.UserTask;
import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.launcher.Logger;

import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.util.LinkedList;
import java.util.concurrent.Executor;

/**
 * Executor that runs tasks immediately while resumed. While paused, tasks are queued and
 * run after the attached view is drawn.
 */
public class ViewOnDrawExecutor implements Executor, ViewTreeObserver.OnDrawListener, Runnable {

    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private View attachedView;
    private volatile boolean resumed = true;

    private ViewOnDrawExecutor() {}

    public static ViewOnDrawExecutor create() {
        return new ViewOnDrawExecutor();
    }

    /**
     * Scans only tasks that are still queued, so tasks already run or run immediately are never
     * found. Returns the first matching UserTask, or null when none matches.
     */
    public UserTask findForUser(UserHandleCompat user) {
        synchronized (pendingTasks) {
            for (Runnable pendingTask : pendingTasks) {
                if (pendingTask instanceof UserTask) {
                    UserTask task = (UserTask) pendingTask;
                    if (task.matchesUser(user)) {
                        return task;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Attaches to a view to run the tasks once it is drawn.
     */
    public void attachToView(@NonNull View view) {
        Logger.logDebug("ViewOnDrawExecutor: onAttach");
        attachedView = view;
        // Each draw of this view calls onDraw, which posts run() to drain the queue.
        attachedView.getViewTreeObserver().addOnDrawListener(this);
    }

    public void clearPending() {
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
    }

    /**
     * Detaches from the view and clears any pending task.
     */
    public void detach() {
        Logger.logDebug("ViewOnDrawExecutor: onDetached");
        if (attachedView != null) {
            ViewTreeObserver vto = attachedView.getViewTreeObserver();
            vto.removeOnDrawListener(this);
            attachedView = null;
        }
        clearPending();
    }

    /**
     * Executes the task. While resumed, for an {@link ImmediateRunnable} or when
     * {@link ItelUtils#isUserLocked} allows it, the task is executed immediately,
     * otherwise it is queued and will be executed when the next draw event occurs.
     * @param command the runnable task
     */
    @Override
    @MainThread
    @WorkerThread
    public void execute(@NonNull Runnable command) {
        boolean bindImmediately;
        synchronized (pendingTasks) {
            // With no attached view, the command is dropped: it is neither queued nor run.
            if (attachedView == null) return;

            // Any one of these bypasses the queue: resumed, an ImmediateRunnable, or a locked
            // user.
            bindImmediately = resumed || (command instanceof ImmediateRunnable)
                    || ItelUtils.isUserLocked(LauncherAppState.getContext());
            if (!bindImmediately) {
                if (command instanceof KeyedRunnable) {
                    // KeyedRunnable equality is by key, so this drops an earlier queued task with
                    // the same key. The new task then goes to the end. For example, queuing key 5
                    // twice leaves only the later task.
                    boolean removed = pendingTasks.remove(command);
                    Logger.logDebug("ViewOnDrawExecutor: Removed:" + removed + " Runnable:" + command);
                }
                pendingTasks.add(command);
            }
        }

        Logger.logDebug("ViewOnDrawExecutor: Execute:" + bindImmediately + " Runnable:" + command);
        if (bindImmediately) {
            // Runs outside the lock so the command's work never holds pendingTasks.
            BackgroundExecutor.INSTANCE.execute(command);
        }
    }

    public void pause() {
        Logger.logDebug("ViewOnDrawExecutor: onPause");
        resumed = false;
    }

    public void resume() {
        Logger.logDebug("ViewOnDrawExecutor: onResume");
        resumed = true;
    }

    @Override
    public void onDraw() {
        // Posts one run per frame; when the queue is empty that run does nothing.
        BackgroundExecutor.INSTANCE.post(this);
    }

    @Override
    @MainThread
    public void run() {
        LinkedList<Runnable> localList = new LinkedList<>();
        synchronized (pendingTasks) {
            if (attachedView == null) {
                // We were detached
                return;
            }
            if (pendingTasks.size() > 0) {
                // Copy and clear under the lock so tasks run without holding it. Tasks queued
                // while these run wait for the next draw.
                localList.addAll(pendingTasks);
                pendingTasks.clear();
            }
        }

        int size = localList.size();
        if (size > 0) {
            CommonUtils.logInt("ViewOnDrawExecutor: Run size:", size);
            Runnable task;
            // Tasks run in the order they were queued.
            while ((task = localList.pollFirst()) != null) {
                task.run();
            }
        }
    }

    /**
     * Any task that is immediately run.
     */
    public interface ImmediateRunnable extends Runnable {}

    /**
     * Task with a unique id. Adding a pending task with same id will remove the existing one.
     */
    public abstract static class KeyedRunnable implements Runnable {

        private final int key;

        public KeyedRunnable(int uniqueKey) {
            key = uniqueKey;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof KeyedRunnable) {
                // Keys decide equality whatever the subclass; non-KeyedRunnable objects fall back
                // to identity.
                return key == ((KeyedRunnable) obj).key;
            }
            return super.equals(obj);
        }
    }
}
