/*
 * Loads and caches, per task key, the icon, title and accessibility description shown for recent
 * tasks. loadIconAsync runs on the main thread and hands loadTaskIcon to the executor; the result
 * is then copied into the Task before the consumer is called. Entries live in a bounded cache
 * sized by a resource. A display change with bit 4 set, or clearCache, drops all of them, and
 * evictEntry drops one. A separate per-user map of default icons serves tasks whose activity
 * cannot be resolved.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityManager;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherIconCache;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.icons.BitmapInfo;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.WorkProfileUtils;
import com.android.quickstep.src.com.android.quickstep.util.CancellableLoad;
import com.android.quickstep.src.com.android.quickstep.util.TaskKeyLruCache;
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.PackageManagerWrapper;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.popup.PooledIconFactory;

import app.util.CommonUtils;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class TaskIconCache implements DisplayController.DisplayInfoChangeListener {

    /**
     * Defaults to empty strings, so an entry built without accessibility still gives a non-null
     * description.
     */
    private static class IconEntry {
        public Drawable icon;
        public String titleDescription;

        public CharSequence title;

        private IconEntry() {
            titleDescription = "";
            title = "";
        }
    }

    private final Context context;
    private final Executor executor;
    private final AccessibilityManager accessibilityManager;

    /**
     * Keyed by task key and bounded by the recentsIconCacheSize resource.
     */
    private final TaskKeyLruCache<IconEntry> iconCache;
    /**
     * Holds one default icon per user id, built once and reused. Guarded by synchronizing on
     * itself because loads run on the executor.
     */
    private final SparseArray<BitmapInfo> bitmapInfoCache;

    private final UserManagerCompat userManagerCompat;
    private final PackageManager packageManager;

    /**
     * Written by each load that resolves an activity and then passed to the badging and
     * default-icon calls, so it holds the user of the most recent such load.
     */
    public UserHandleCompat user;

    public TaskIconCache(Context context, Executor executor) {
        bitmapInfoCache = new SparseArray<>();
        this.context = context;
        this.executor = executor;
        this.accessibilityManager = context.getSystemService(AccessibilityManager.class);
        int maxSize = context.getResources().getInteger(R.integer.recentsIconCacheSize);
        this.iconCache = new TaskKeyLruCache<>(maxSize);
        // Registers for display changes so that onDisplayInfoChanged can clear the icons.
        DisplayController.INSTANCE.get(context).addChangeListener(this);
        this.userManagerCompat = UserManagerCompat.getInstance(context);
        this.packageManager = context.getApplicationContext().getPackageManager();
    }

    @Override
    public void onDisplayInfoChanged(Context context, DisplayController.Info info, int i) {
        // Only changes with bit 4 set clear the cache: flags 6 clear it, flags 3 do not.
        if ((i & 4) != 0) {
            invalidateCache();
        }
    }

    public void invalidateCache() {
        // Eviction is queued on the icon executor instead of running on the caller's thread.
        executor.execute(() -> clearCache(this));
    }

    void evictEntry(Task.TaskKey taskKey) {
        iconCache.remove(taskKey);
    }

    static IconEntry loadTaskIcon(TaskIconCache taskIconCache, Task task) {
        // A hit returns the stored entry as is, so its title and description reflect the state at
        // the time it was built.
        IconEntry iconEntry = taskIconCache.iconCache.get(task.key);
        if (iconEntry == null) {
            Task.TaskKey taskKey = task.key;
            String label = null;
            iconEntry = new IconEntry();
            iconEntry.title = RecentsAnimationHelper.getTaskTitle(taskIconCache.context, task);
            // A null activity info skips every icon source below and falls back to the per-user
            // default icon.
            ActivityInfo activityInfo = PackageManagerWrapper.getInstance().getActivityInfo(taskKey.getComponent(), taskKey.userId);
            Log.d("TaskIconCache", " activityInfo = " + activityInfo);
            Bitmap bitmap = null;
            if (activityInfo != null) {
                ApplicationInfo applicationInfo = activityInfo.applicationInfo;
                taskIconCache.user = UserHandleCompat.fromUser(FrameworkInvoker.createUserHandle(taskKey.userId));
                // The app icon is badged for the task's user and is used by both fallbacks below.
                Drawable badgedDrawableForUser = taskIconCache.userManagerCompat.getBadgedDrawableForUser(applicationInfo.loadIcon(taskIconCache.packageManager), taskIconCache.user);
                LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
                LauncherIconCache iconProvider = appState != null ? appState.getIconProvider() : null;
                // Icon sources are tried in order: the launcher's icon provider when
                // LauncherAppState already exists, then a bitmap made from the badged icon, then a
                // default bitmap for that icon and user.
                bitmap = iconProvider != null ? iconProvider.getIconBitmap(taskKey.getComponent(), FrameworkInvoker.createUserHandle(taskKey.userId)) : null;
                if (bitmap == null) {
                    bitmap = com.android.launcher3.Utilities.createIconBitmap(taskIconCache.context, badgedDrawableForUser, activityInfo.packageName, activityInfo.name);
                }
                if (bitmap == null) {
                    bitmap = com.android.launcher3.Utilities.createDefaultIconBitmap(badgedDrawableForUser, taskIconCache.user, taskIconCache.context);
                }
            }
            if (bitmap != null) {
                iconEntry.icon = new FastBitmapDrawable(bitmap);
            } else {
                int userId = taskKey.userId;
                FastBitmapDrawable drawable;
                // Holding the lock across the check and the put lets only one thread build a given
                // user's default icon.
                synchronized (taskIconCache.bitmapInfoCache) {
                    BitmapInfo bitmapInfo = taskIconCache.bitmapInfoCache.get(userId);
                    if (bitmapInfo == null) {
                        PooledIconFactory iconFactory = PooledIconFactory.obtain(taskIconCache.context);
                        // The factory is closed on both paths. If closing fails after an error,
                        // that failure is attached as suppressed and the original error is
                        // rethrown.
                        try {
                            bitmapInfo = iconFactory.makeDefaultIcon(FrameworkInvoker.createUserHandle(userId));
                        } catch (Throwable th) {
                            try {
                                iconFactory.close();
                            } catch (Throwable suppressed) {
                                th.addSuppressed(suppressed);
                            }
                            throw th;
                        }
                        iconFactory.close();
                        taskIconCache.bitmapInfoCache.put(userId, bitmapInfo);
                    }
                    drawable = new FastBitmapDrawable(bitmapInfo);
                }
                iconEntry.icon = drawable;
            }
            // The description is built only while accessibility is on; an entry cached while it is
            // off keeps an empty description until it is evicted.
            if (taskIconCache.accessibilityManager.isEnabled()) {
                if (activityInfo == null) {
                    activityInfo = PackageManagerWrapper.getInstance().getActivityInfo(taskKey.getComponent(), taskKey.userId);
                }
                if (activityInfo != null) {
                    if (com.android.launcher3.Utilities.SUPPORTS_TASK_LABELS) {
                        int userId = task.key.userId;
                        ActivityManager.TaskDescription taskDescription = task.taskDescription;
                        PackageManager packageManager = taskIconCache.context.getPackageManager();
                        if (taskDescription != null) {
                            // The label comes from the task description first, then from the
                            // activity label when that is empty.
                            label = com.android.launcher3.Utilities.trim(taskDescription.getLabel());
                        }
                        if (TextUtils.isEmpty(label)) {
                            label = com.android.launcher3.Utilities.trim(activityInfo.loadLabel(packageManager));
                        }
                        String appLabel = com.android.launcher3.Utilities.trim(activityInfo.applicationInfo.loadLabel(packageManager));
                        String badgedLabel;
                        // Users other than id 1 get the app label badged for their user.
                        if (userId != 1) {
                            badgedLabel = packageManager.getUserBadgedLabel(appLabel, FrameworkInvoker.createUserHandle(userId)).toString();
                        } else {
                            badgedLabel = appLabel;
                        }
                        // For user 1, app label Mail and task label Inbox give Mail Inbox; if the
                        // task label is also Mail, the result is just Mail.
                        iconEntry.titleDescription = !appLabel.equals(label) ? CommonUtils.concatThreeStrings(badgedLabel, " ", label) : badgedLabel;
                    } else {
                        // Without task-label support, the description is the text form of the
                        // current running task's description, not this task's.
                        iconEntry.titleDescription = ActivityManagerWrapper.getInstance().getRunningTask().taskDescription.toString();
                    }
                }
            }
            // Stored even when no activity was found, so a failed lookup is not retried until the
            // entry is evicted.
            taskIconCache.iconCache.put(task.key, iconEntry);
        }
        return iconEntry;
    }

    /**
     * 加载任务图标
     *
     * @param task     task
     * @param consumer consumer
     * @return CancellableLoad
     */
    public CancellableLoad loadIconAsync(final Task task, final Consumer<Task> consumer) {
        WorkProfileUtils.assertMainThread();
        // 如果有task已经缓存了,直接回调
        if (task.icon != null) {
            // An icon already on the task calls the consumer synchronously and returns null, so
            // callers must handle a null load.
            consumer.accept(task);
            return null;
        }
        // 任务没有缓存,开后台线程去加载
        CancellableLoad request = new CancellableLoad() {
            @Override
            public Object getResultOnBg() {
                return loadTaskIcon(TaskIconCache.this, task);
            }

            @Override
            public void handleResult(Object obj) {
                // Runs with the entry from getResultOnBg. The results are written into the task
                // itself before the consumer sees it, and a null title becomes "".
                IconEntry entry = (IconEntry) obj;
                Task target = task;
                target.icon = entry.icon;
                CharSequence charSequence = entry.title;
                target.title = charSequence == null ? "" : charSequence.toString();
                target.titleDescription = entry.titleDescription;
                consumer.accept(target);
            }
        };
        // The request runs on the icon executor, and getResultOnBg does the loading there.
        this.executor.execute(request);
        return request;
    }

    public static void clearCache(TaskIconCache taskIconCache) {
        // Drops every cached entry; the per-user default icons in the separate map are kept.
        taskIconCache.iconCache.evictAll();
    }

}
