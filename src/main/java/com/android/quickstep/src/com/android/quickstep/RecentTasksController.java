/*
 * Serves as a process-wide hub for recent tasks: it owns the task list loader, the icon and
 * thumbnail caches and several package lists read from resources or the framework, and it listens
 * to system task stack events. Stack events update the caches, a small newest-first deque of
 * running tasks and the pinned task id, and they are relayed to registered TaskStackCallback and
 * ThumbnailTaskProvider objects. Background stack changes also preload thumbnails on a worker
 * thread. Most list getters return null until their load method has run, and LifecycleObserver
 * drops and restores the stack registration along with the activity.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.LazyHolder;
import com.android.quickstep.src.com.android.quickstep.util.RecentsTaskTracker;
import com.android.quickstep.src.com.android.quickstep.util.TaskGroup;
import com.android.quickstep.src.com.transsion.AppLockController;
import com.android.quickstep.src.com.transsion.AppLockLoader;
import com.android.quickstep.src.com.transsion.FeatureFlags;
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.KeyguardManagerCompat;
import com.android.systemui.shared.system.TaskStackChangeListener;
import com.android.systemui.shared.system.TaskStackChangeListeners;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

@TargetApi(Build.VERSION_CODES.O)
public class RecentTasksController implements TaskStackChangeListener {
    public static final LazyHolder<RecentTasksController> INSTANCE = new LazyHolder<>(context -> new RecentTasksController(context));
    /**
     * One worker thread shared by the icon cache and the thumbnail loader, so their loads run one
     * at a time in submission order.
     */
    private static final Executor iconExecutor = Executors.newSingleThreadExecutor(new BackgroundExecutor.NamedThreadFactory("TaskThumbnailIconCache-", 10));
    // Package and action of the mini launcher activity
    private static final String[] MINI_LAUNCHER_ARGS = new String[]{
            "com.transsion.ossettingsext",
            "transsion.intent.action.minilauncher.MAIN"
    };

    /**
     * An AppLockLoader when app lock is supported, else AppLockController.NONE; the thumbnail
     * loader receives it only in the supported case.
     */
    private final AppLockController deviceConfig;

    private final Context context;

    /**
     * Fetches from the framework on first use and again on every call while the result is null or
     * empty, so an empty answer is never kept.
     */
    public List<String> getSmallWindowBlackList() {
        if (this.smallWindowBlackList == null || this.smallWindowBlackList.size() == 0) {
            this.smallWindowBlackList = FrameworkInvoker.getMultiWindowBlackList();
            Logger.logDebug(CommonUtils.newBuilderWithString(" getSmallWindowBlackList = ").append(this.smallWindowBlackList).toString());
        }
        return this.smallWindowBlackList;
    }

    /**
     * Fills the map on demand; its keys are the blacklisted packages and every value is the empty
     * string, so it works as a set.
     */
    public HashMap<String, String> getSmallWindowMap() {
        initSmallWindowBlacklist();
        return smallWindowMap;
    }

    /**
     * Starts as an empty list, while the other package lists here stay null until their load
     * method runs.
     */
    public List<String> getSplitScreenBlackList() {
        return splitScreenBlackList;
    }

    public List<String> getSplitScreenRightJudgeList() {
        return splitScreenRightJudgeList;
    }

    private boolean visible;

    private List<String> analyticsBlackList;
    private List<String> drivingModeBlackList;
    private List<String> pinBlackList;
    private List<String> recentTaskExcludeList;
    private List<String> recentTaskExcludeMultiList;
    private List<String> smallWindowBlackList;

    /**
     * Set only after the framework list has been copied into smallWindowMap; until then every call
     * retries the fetch.
     */
    private boolean smallWindowCached = false;

    private HashMap<String, String> smallWindowMap;
    private List<String> splitScreenBlackList = new ArrayList<>();
    private List<String> splitScreenRightJudgeList;

    private final List<ThumbnailTaskProvider> thumbnailListeners = new ArrayList<>();

    /**
     * Requires smallWindowMap to exist, which is why the constructor creates the map before
     * calling this. A null or empty framework list leaves smallWindowCached false and only logs
     * the reason, so the next getSmallWindowMap retries.
     */
    private void initSmallWindowBlacklist() {
        if (this.smallWindowCached) {
            return;
        }
        List<String> blackList = FrameworkInvoker.getMultiWindowBlackList();
        if (blackList != null && !blackList.isEmpty()) {
            if (blackList.size() > 0) {
                for (String pkg : blackList) {
                    this.smallWindowMap.put(pkg, "");
                }
            }
            this.smallWindowCached = true;
            return;
        }
        if (blackList == null) {
            Log.i("not supportSmallWindow", "reason : null == smallWindowBlackList");
        } else {
            Log.i("not supportSmallWindow", CommonUtils.newBuilderWithString("reason : smallWindowBlackList.size() = ").append(blackList.size()).toString());
        }
    }

    private final List<TaskStackCallback> stackListeners = new ArrayList<>();
    // State fields
    private final ConcurrentLinkedDeque<ActivityManager.RunningTaskInfo> recentTasks = new ConcurrentLinkedDeque<>();
    /**
     * -1 means no pinned task; the pin and unpin callbacks set and clear it.
     */
    private int pinnedTaskId = -1;
    private final TaskIconCache iconCache;
    private final RecentTasksList recentTasksList;
    private final TaskThumbnailLoader thumbnailCache;

    private final LifecycleObserver lifecycleObserver = new LifecycleObserver();

    private RecentTasksController(Context context) {
        this.context = context;
        boolean appLockSupported = FeatureFlags.appLockSupported;
        deviceConfig = appLockSupported ? new AppLockLoader(context) : AppLockController.NONE;
        recentTasksList = new RecentTasksList(BackgroundExecutor.LOADER_EXECUTOR, new KeyguardManagerCompat(context),
                SystemUiProxy.INSTANCE.get(context));
        recentTasksList.init(context);
        iconCache = new TaskIconCache(context, iconExecutor);
        if (appLockSupported) {
            thumbnailCache = new TaskThumbnailLoader(context, iconExecutor, deviceConfig);
        } else {
            thumbnailCache = new TaskThumbnailLoader(context, iconExecutor);
        }
        // The controller registers itself here, which is why LifecycleObserver starts out
        // registered.
        TaskStackChangeListeners.getInstance().registerTaskStackListener(this);
        smallWindowMap = new HashMap<>();
        smallWindowCached = false;
        initSmallWindowBlacklist();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * 加载数据的方法
     */
    public int loadTasks(Consumer<ArrayList<TaskGroup>> callback) {
        return recentTasksList.loadTasks(false, callback);
    }

    /**
     * Start async load task
     */
    public void loadTasksAsync(Consumer<ArrayList<TaskGroup>> callback) {
        recentTasksList.loadTasksAsync(false, callback);
    }

    /**
     * Hands the recent tasks, each task of a pair on its own, to the callback; returns the id of
     * the list it gets (see isTaskListValid).
     */
    public int getTasks(Consumer<ArrayList<Task>> callback) {
        // Flattens each group into one or two tasks in order and leaves out a missing second task;
        // for example, groups (A,B) and (C,none) give [A, B, C]. A null callback is allowed and
        // simply drops the result.
        return recentTasksList.getTasks(groups -> {
            ArrayList<Task> tasks = new ArrayList<>(groups.size());
            for (TaskGroup group : groups) {
                tasks.add(group.task1);
                if (group.task2 != null) {
                    tasks.add(group.task2);
                }
            }
            if (callback != null) {
                callback.accept(tasks);
            }
        });
    }

    public boolean isTaskListValid(int changeId) {
        return recentTasksList.isTaskListValid(changeId);
    }

    public int getTaskCount() {
        return recentTasksList.getTaskCount();
    }

    public void checkTaskInRecents(int taskId, Consumer<Boolean> callback) {
        recentTasksList.loadTasks(true, new TaskPresenceConsumer(taskId, callback));
    }

    public void resetRecents() {
        recentTasksList.reset();
    }

    public TaskThumbnailLoader getThumbnailCache() {
        return thumbnailCache;
    }

    public boolean hasRecentTask(int taskId) {
        return recentTasksList.hasTask(taskId);
    }

    /**
     * Only levels 20 and 15 do anything: 20 requests low-resolution thumbnails, and 15 clears the
     * thumbnail cache and invalidates icons; every other level is ignored.
     */
    public void onTrimMemory(int level) {
        if (level == 20) {
            thumbnailCache.getScaleState().setLowResRequested(true);
        }
        if (level == 15) {
            thumbnailCache.clearCache();
            iconCache.invalidateCache();
        }
    }

    /**
     * Receives both the foreground and the background stack change callbacks relayed by this
     * controller.
     */
    public interface TaskStackCallback {
        void onTaskStackChanged();

        void onTaskStackChangedBackground();
    }

    /**
     * Asked for the Task object that should receive a new snapshot; returning null means the
     * provider holds no such task.
     */
    public interface ThumbnailTaskProvider {
        Task getTask(int taskId, ThumbnailData thumbnailData);
    }

    public void removeStackListener(TaskStackCallback listener) {
        stackListeners.remove(listener);
    }

    public void removeThumbnailListener(ThumbnailTaskProvider listener) {
        thumbnailListeners.remove(listener);
    }

    /**
     * Each load method below replaces its whole list with a fixed-size list over the resource
     * array; a getter called before its load method returns null.
     */
    public void loadAnalyticsBlackList() {
        analyticsBlackList = Arrays.asList(context.getResources().getStringArray(R.array.analytics_recent_task_black_list));
    }

    public void loadDrivingModeBlackList() {
        drivingModeBlackList = Arrays.asList(context.getResources().getStringArray(R.array.driving_mode_black_list));
        Logger.logDebug(CommonUtils.newBuilderWithString(" mDrivingModeBlackList = ").append(this.drivingModeBlackList).toString());

    }

    public void loadPinBlackList() {
        pinBlackList = Arrays.asList(context.getResources().getStringArray(R.array.pin_black_package_list));
        Logger.logDebug(CommonUtils.newBuilderWithString(" mPinBlackList = ").append(this.pinBlackList).toString());
    }

    public void loadRecentTaskExclude() {
        recentTaskExcludeList = Arrays.asList(context.getResources().getStringArray(R.array.recent_task_exclude));

    }

    public void loadRecentTaskExcludeMulti() {
        recentTaskExcludeMultiList = Arrays.asList(context.getResources().getStringArray(R.array.recent_task_exclude_multi));
    }

    public void loadSplitScreenBlackList() {
        splitScreenBlackList = Arrays.asList(context.getResources().getStringArray(R.array.split_screen_black_list));
        Logger.logDebug(CommonUtils.newBuilderWithString(" mSplitScreenBlackList = ").append(this.splitScreenBlackList).toString());

    }

    public void loadSplitScreenRightJudge() {
        splitScreenRightJudgeList = Arrays.asList(context.getResources().getStringArray(R.array.split_screen_right_taskinfo_judge));

    }

    public LifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    /**
     * Ties the task stack registration to the launcher activity: dropped when it is destroyed,
     * made again when a new one is created. The constructor has already registered.
     */
    public final class LifecycleObserver {
        private boolean registered = true;

        public void onCreate() {
            if (!registered) {
                TaskStackChangeListeners.getInstance().registerTaskStackListener(
                        RecentTasksController.this);
                registered = true;
            }
        }

        public void onDestroy() {
            if (registered) {
                TaskStackChangeListeners.getInstance().unregisterTaskStackListener(
                        RecentTasksController.this);
                registered = false;
            }
            // Visibility is cleared on every destroy, whether or not the listener was still
            // registered.
            visible = false;
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addStackListener(TaskStackCallback callback) {
        stackListeners.add(callback);
    }

    public void addThumbnailListener(ThumbnailTaskProvider listener) {
        thumbnailListeners.add(listener);
    }

    public void dump(String prefix, PrintWriter writer) {
        writer.println(prefix + "RecentsModel:");
        recentTasksList.dump("  ", writer);
    }

    // Getters
    public List<String> getAnalyticsBlackList() {
        return analyticsBlackList;
    }

    public AppLockController getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * Targets the mini launcher by package and action; request code 0 and the same intent on every
     * call mean the system hands back the same PendingIntent, and FLAG_MUTABLE lets the sender
     * fill in extras.
     */
    public final PendingIntent createMiniLauncherIntent() {
        Intent intent = new Intent();
        intent.setPackage(MINI_LAUNCHER_ARGS[0]);
        intent.setAction(MINI_LAUNCHER_ARGS[1]);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    public List<String> getDrivingModeBlackList() {
        return drivingModeBlackList;
    }

    public TaskIconCache getIconCache() {
        return iconCache;
    }

    /**
     * Returns the live deque itself, so callers see later stack events and any change they make
     * affects this controller.
     */
    public ConcurrentLinkedDeque<ActivityManager.RunningTaskInfo> getRecentTasks() {
        return recentTasks;
    }

    public List<String> getPinBlackList() {
        return pinBlackList;
    }

    public int getPinnedTaskId() {
        return pinnedTaskId;
    }

    /**
     * Unlike getTasks, keeps paired tasks grouped and passes the groups straight through.
     */
    public int fetchTasks(Consumer<ArrayList<TaskGroup>> callback) {
        return recentTasksList.getTasks(callback);
    }

    public List<String> getRecentExcludeList() {
        return recentTaskExcludeList;
    }

    public List<String> getRecentExcludeMultiList() {
        return recentTaskExcludeMultiList;
    }

    // TaskStackChangeListener implementation
    @Override
    public void onActivityPinned(String pkg, int u, int taskId, int stackId) {
        pinnedTaskId = taskId;
    }

    @Override
    public void onActivityUnpinned() {
        pinnedTaskId = -1;
    }

    @Override
    public void onTaskMovedToFront(ActivityManager.RunningTaskInfo taskInfo) {
        Logger.logDebug(CommonUtils.newBuilderWithString("---DEBUG---onTaskMovedToFront---taskInfo---Identifier = ")
                .append(taskInfo.baseIntent.getIdentifier())
                .append(" taskInfo = ")
                .append(taskInfo)
                .toString());
        // Tasks whose intent identifier is TRAN_AUTO_STARTUP are not tracked at all.
        if ("TRAN_AUTO_STARTUP".equals(taskInfo.baseIntent.getIdentifier()))
            return;

        // Read the task's display id through reflection
        Field displayIdField = FrameworkInvoker.displayIdField.get();
        // Falls back to display 0 when the reflected field is missing, its value is null or
        // parsing fails, so such tasks are tracked as if on display 0.
        int displayId = 0;
        if (displayIdField == null) {
            Logger.logDebug("---DEBUG---getTaskInfoDisplayId---Field is null");
        } else {
            try {
                Object displayIdObj = displayIdField.get(taskInfo);
                if (displayIdObj == null) {
                    Logger.logDebug("---DEBUG---getTaskInfoDisplayId---displayIdObj is null");
                } else {
                    displayId = Integer.parseInt(displayIdObj.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean isSecondaryDisplay = displayId == 1;

        if (isSecondaryDisplay) {
            Logger.logDebug("---DEBUG---onTaskMovedToFront---isSecondaryDisplay");
        } else {

            recentTasks.removeIf(new TaskInfoPredicate(taskInfo));
            recentTasks.addFirst(taskInfo);

            // Trims at most one entry per call: walking from the oldest, it removes the first task
            // that is neither the one just moved nor the tracked freeform or paused task. Example:
            // four entries plus the new one make five, so the oldest unprotected entry goes and
            // the size returns to four; if every entry is protected, nothing is removed.
            if (recentTasks.size() >= 5) {
                Iterator<ActivityManager.RunningTaskInfo> iter = recentTasks.descendingIterator();
                while (iter.hasNext()) {
                    ActivityManager.RunningTaskInfo task = iter.next();
                    // Remove the oldest task other than the one moved to front and the tracked ones
                    int userFreeformId = -1;
                    int pausedId = -1;

                    // Read again for each entry, so the protected ids follow the tracker at that
                    // moment; without a tracker both stay -1.
                    RecentsTaskTracker recentsEvent = RecentsTaskTracker.CURRENT.get();
                    if (recentsEvent != null) {
                        userFreeformId = recentsEvent.getFreeformTaskId();
                        pausedId = recentsEvent.getPausedTaskId();
                    }

                    if (task.taskId != taskInfo.taskId && task.taskId != userFreeformId && task.taskId != pausedId) {
                        iter.remove();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onTaskRemoved(int taskId) {
        // Only the task id in this key carries data and the other fields are blank; the same key
        // drops both the thumbnail and the icon before the id leaves the deque.
        Task.TaskKey taskKey = new Task.TaskKey(taskId, 0, new Intent(), null, 0, 0L);
        thumbnailCache.remove(taskKey);
        iconCache.evictEntry(taskKey);
        this.recentTasks.removeIf(new NullSafeTaskIdPredicate(taskId));
    }

    @Override
    public boolean onTaskSnapshotChanged(int taskId, ThumbnailData snapshot) {
        // Caches the snapshot first, then sets it directly on each Task a provider returns for
        // this id, last-added provider first; the method always returns true.
        thumbnailCache.updateCachedThumbnail(taskId, snapshot);
        for (int i = thumbnailListeners.size() - 1; i >= 0; --i) {
            Task thumbTask = thumbnailListeners.get(i).getTask(taskId, snapshot);
            if (thumbTask != null) {
                thumbTask.thumbnail = snapshot;
            }
        }
        return true;
    }

    @Override
    public void onTaskStackChanged() {
        // Walks backwards so a listener that removes itself during the call does not cause another
        // one to be skipped.
        for (int i = stackListeners.size() - 1; i >= 0; --i) {
            stackListeners.get(i).onTaskStackChanged();
        }
    }

    /**
     * Notifies the stack listeners, then preloads thumbnails only when preload is enabled and the
     * process user is in the current profiles.
     */
    @Override
    public void onTaskStackChangedBackground() {
        for (int i = stackListeners.size() - 1; i >= 0; --i) {
            stackListeners.get(i).onTaskStackChangedBackground();
        }
        if (!thumbnailCache.isPreloadingEnabled()) {
            return;
        }

        int currentUser = Process.myUserHandle().getIdentifier();
        if (!UserProfileUtils.isUserInCurrentProfiles(currentUser, context)) {
            return;
        }

        ActivityManager.RunningTaskInfo runningTaskInfo = ActivityManagerWrapper.getInstance().getRunningTask();
        int runningId = runningTaskInfo != null ? runningTaskInfo.id : -1;

        RecentTasksList rtl = recentTasksList;
        // Read now, on the calling thread, and passed as the size argument to fetchRecentTasks.
        int size = thumbnailCache.getCacheSize();
        Consumer<ArrayList<TaskGroup>> callback = (tasks) -> {
            for (TaskGroup task : tasks) {
                // Skip the group containing the running task
                if (task.containsTask(runningId)) {
                    continue;
                }

                // Preload the thumbnails
                thumbnailCache.updateThumbnailInCache(task.task1);
                thumbnailCache.updateThumbnailInCache(task.task2);
            }
        };
        // The fetch runs later on the worker executor.
        BackgroundExecutor.WORKER_EXECUTOR.execute(() -> rtl.fetchRecentTasks(size, callback));
    }
}
