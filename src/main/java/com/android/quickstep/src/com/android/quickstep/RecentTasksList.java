package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.android.quickstep.src.com.android.quickstep.util.TaskGroup;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.KeyguardManagerCompat;
import com.android.systemui.shared.system.TaskStackChangeListener;
import com.android.systemui.shared.system.TaskStackChangeListeners;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * The list of recent tasks that recents shows, oldest first. It is loaded on the loader executor
 * and kept until the task stack changes; each load result is handed over on the main thread.
 */
public class RecentTasksList {

    private static final int MAX_TASKS = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor loaderExecutor;
    private final KeyguardManagerCompat keyguardManager;
    private final SystemUiProxy sysUiProxy;

    /** Bumped on every change of the task stack; a list loaded for an older id is stale. */
    private int changeId = 1;
    private int loadingChangeId = -1;
    private ArrayList<TaskGroup> tasks = new ArrayList<>();
    private int tasksChangeId = 0;

    public RecentTasksList(Executor loaderExecutor, KeyguardManagerCompat keyguardManager,
            SystemUiProxy sysUiProxy) {
        this.loaderExecutor = loaderExecutor;
        this.keyguardManager = keyguardManager;
        this.sysUiProxy = sysUiProxy;
    }

    public void init(Context context) {
        TaskStackChangeListeners.getInstance().registerTaskStackListener(
                new TaskStackChangeListener() {
                    @Override
                    public void onTaskStackChanged() {
                        reset();
                    }

                    @Override
                    public void onTaskRemoved(int taskId) {
                        reset();
                    }
                });
    }

    /**
     * Hands the list to the callback: at once when the loaded one is current, else after a load.
     * Returns the change id that the list will be for.
     */
    public synchronized int loadTasks(boolean keysOnly, Consumer<ArrayList<TaskGroup>> callback) {
        int requestChangeId = changeId;
        if (tasksChangeId == requestChangeId) {
            ArrayList<TaskGroup> result = new ArrayList<>(tasks);
            if (callback != null) {
                mainHandler.post(() -> callback.accept(result));
            }
            return requestChangeId;
        }
        loadTasksAsync(keysOnly, callback);
        return requestChangeId;
    }

    /** Loads the list again whatever is held, and hands it to the callback. */
    public synchronized void loadTasksAsync(boolean keysOnly, Consumer<ArrayList<TaskGroup>> callback) {
        int requestChangeId = changeId;
        loadingChangeId = requestChangeId;
        loaderExecutor.execute(() -> {
            ArrayList<TaskGroup> loaded = loadTasksInBackground(MAX_TASKS);
            mainHandler.post(() -> {
                synchronized (RecentTasksList.this) {
                    if (requestChangeId == changeId) {
                        tasks = loaded;
                        tasksChangeId = requestChangeId;
                    }
                    if (loadingChangeId == requestChangeId) {
                        loadingChangeId = -1;
                    }
                }
                if (callback != null) {
                    callback.accept(new ArrayList<>(loaded));
                }
            });
        });
    }

    public int getTasks(Consumer<ArrayList<TaskGroup>> callback) {
        return loadTasks(false, callback);
    }

    /** Loads at most size tasks on the calling thread and hands them to the callback there. */
    public void fetchRecentTasks(int size, Consumer<ArrayList<TaskGroup>> callback) {
        callback.accept(loadTasksInBackground(size));
    }

    /** Drops the held list, so the next load asks again. */
    public synchronized void reset() {
        changeId++;
    }

    /** Whether the list loaded for this change id is still current. */
    public synchronized boolean isTaskListValid(int changeId) {
        return tasksChangeId == changeId && this.changeId == changeId;
    }

    /** The number of tasks in the list last loaded. */
    public synchronized int getTaskCount() {
        int count = 0;
        for (TaskGroup group : tasks) {
            count += group.task2 != null ? 2 : 1;
        }
        return count;
    }

    public synchronized boolean hasTask(int taskId) {
        for (TaskGroup group : tasks) {
            if (group.containsTask(taskId)) {
                return true;
            }
        }
        return false;
    }

    ArrayList<TaskGroup> loadTasksInBackground(int numTasks) {
        int userId = Process.myUserHandle().getIdentifier();
        List<ActivityManager.RecentTaskInfo> rawTasks = sysUiProxy.getRecentTasks(numTasks, userId);
        ArrayList<TaskGroup> out = new ArrayList<>();
        // Most recent first from the system; recents lists the oldest first.
        for (int i = rawTasks.size() - 1; i >= 0; i--) {
            ActivityManager.RecentTaskInfo info = rawTasks.get(i);
            Task.TaskKey key = new Task.TaskKey(info);
            Task task = Task.from(key, info, keyguardManager.isDeviceLocked(info.userId));
            out.add(new TaskGroup(task, null, null));
        }
        return out;
    }

    public synchronized void dump(String prefix, PrintWriter writer) {
        writer.println(prefix + "RecentTasksList:");
        writer.println(prefix + "  changeId=" + changeId + " loadingChangeId=" + loadingChangeId
                + " tasksChangeId=" + tasksChangeId);
        for (TaskGroup group : tasks) {
            writer.println(prefix + "  " + group.task1 + (group.isSplit() ? " | " + group.task2 : ""));
        }
    }
}
