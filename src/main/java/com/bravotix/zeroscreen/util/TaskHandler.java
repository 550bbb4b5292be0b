package com.bravotix.zeroscreen.util;

import android.util.SparseArray;

/**
 * Delayed tasks on the main thread, one per id: adding a task replaces the one waiting under its
 * id, and a waiting task can be run sooner or dropped.
 */
public final class TaskHandler {
    private static final SparseArray<Runnable> TASKS = new SparseArray<>();

    private TaskHandler() {
    }

    public static void addDelayTask(int id, Runnable task, long delayMillis) {
        removeTask(id);
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                if (TASKS.get(id) == this) {
                    TASKS.remove(id);
                }
                task.run();
            }
        };
        TASKS.put(id, wrapper);
        ThreadUtils.runOnMainThreadDelayed(wrapper, delayMillis);
    }

    /** Runs the task waiting under the id after the delay instead of its own. */
    public static void executeExistTask(int id, long delayMillis) {
        Runnable task = TASKS.get(id);
        if (task != null) {
            ThreadUtils.removeMainHandlerCallback(task);
            ThreadUtils.runOnMainThreadDelayed(task, delayMillis);
        }
    }

    public static void removeTask(int id) {
        Runnable task = TASKS.get(id);
        if (task != null) {
            ThreadUtils.removeMainHandlerCallback(task);
            TASKS.remove(id);
        }
    }
}
