/*
 * Tracks app downloads run by an external store service so the launcher can show placeholder icons
 * with progress and status for them. Known tasks are kept in concurrent maps keyed by package name
 * and mirrored to SharedPreferences, so they survive a restart and are reloaded by the
 * constructor. start() binds to the store's service, either when forced or when tasks are pending,
 * and registers a broadcast receiver that binds again on request. The service reports tasks
 * through taskCallback, and each report passes through updateTask before being forwarded to the
 * LauncherModel. Icon clicks, deletions and dialog choices go back to the service as status codes,
 * sent on background executors.
 */
package com.android.launcher3.model;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherIconCache;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.PackageInstallItemInfo;
import com.android.launcher3.PalmStoreItemInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherActivityInfoCompatVirtual.LauncherActivityInfoCompatDownloadIcon;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.AnalyticsLogger;
import com.android.launcher3.util.CloudFolderUtils;
import com.android.launcher3.util.LauncherExecutors;
import com.transsion.launcher.Logger;
import com.galviza.launcherlib.DispenseActionCallBack;
import com.galviza.launcherlib.DispenseService;
import com.galviza.launcherlib.PalmStoreDownLoadTaskInfo;
import analytics.AthenaTracker;
import analytics.BundleBuilder;
import app.folder.dialog.FolderPauseDialog;
import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * A data model layer of downloading apps, for {@link LauncherModel}
 */
public final class PalmStoreDownloadModel {

    /**
     * Fixed once at class load: true only on Android 8.0 or later when the store package holds
     * INSTALL_PACKAGES.
     */
    public static final boolean INSTALL_PERMISSION_GRANTED;
    private static final String TAG = "PalmStoreDownloadModel";
    private static final String SP_INSTALLING_NAME = "palm_store_download_sp";
    /**
     * Starts equal to INSTALL_PERMISSION_GRANTED but stays writable. When it is false,
     * isPackageMissing reports every package as missing, so the callbacks drop new tasks instead
     * of storing them.
     */
    public static volatile boolean realTimeSupport;
    private static final boolean DEBUG = Logger.logEnabled;

    static {
        // Before Oreo the permission is not checked and the flag stays false.
        boolean granted = false;
        if (!Utilities.ATLEAST_OREO) {
            if (DEBUG) {
                logDebug("Step 0.1 support >= Android 8.0");
            }
        } else {
            Context context = AppHelper.getAppContext();
            try {
                if (context.getPackageManager()
                        .checkPermission("android.permission.INSTALL_PACKAGES", "com.galviza.store") == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            } catch (Exception e) {
                // A failed check counts as not granted.
            }
            if (DEBUG) {
                logDebug("Step 0.3 hasInstallPermission=" + granted);
            }
        }
        INSTALL_PERMISSION_GRANTED = granted;
        // Both flags take the same value here; only realTimeSupport can change afterwards.
        realTimeSupport = granted;
    }

    /**
     * Binder callback registered with the store service. Each handler merges the incoming task
     * through updateTask and then forwards the package, the progress divided by 100, the status,
     * the name and the icon URL to the callback.
     */
    final DispenseActionCallBack.DispenseActionCallBackStub taskCallback = new DispenseActionCallBack.DispenseActionCallBackStub() {
        @Override
        public void onTaskUpdated(PalmStoreDownLoadTaskInfo task) throws RemoteException {
            if (task == null) return;
            if (DEBUG) {
                log("Step 5 onAction taskId:" + task.getTaskId() + " pkgName:" + task.getPkgName() +
                        " name:" + task.getName() + " progress:" + task.getProgress() + " status:" + task.getStatus());
            }
            // Passing true writes the task to preferences even when it replaces a task with the
            // same id.
            PalmStoreDownLoadTaskInfo info = updateTask(task, true);
            // A null result means either a new task or a task updateTask refused. Checking
            // isPackageMissing again tells the two apart, so only accepted tasks reach the UI.
            if (info == null && isPackageMissing(task.getPkgName())) {
                log("onAction REAL_TIME_SUPPORT=" + realTimeSupport);
                return;
            }
            // The callback must be a LauncherModel: DownloadCallback declares nothing, and every
            // notification casts to that class.
            if (callback != null) {
                ((LauncherModel) callback).onDownloadTaskUpdate(task.getPkgName(), UserHandleCompat.myUserHandle(), normalizeProgress(task.getProgress()), task.getStatus(), task.getName(), task.getIconUrl());
            }
        }

        @Override
        public void onTaskAdded(PalmStoreDownLoadTaskInfo task) throws RemoteException {
            if (task == null) return;
            if (DEBUG) {
                log("Step 4 onProgress taskId:" + task.getTaskId() + " pkgName:" + task.getPkgName() +
                        " name:" + task.getName() + " progress:" + task.getProgress());
            }
            // Passing false persists the task only when it is new. The int casts throttle the UI:
            // progress 42.3 followed by 42.9 gives 42 both times, so nothing is sent, while 42.9
            // followed by 43.1 is reported.
            PalmStoreDownLoadTaskInfo info = updateTask(task, false);
            if (info == null && isPackageMissing(task.getPkgName())) {
                log("onProgress REAL_TIME_SUPPORT=" + realTimeSupport);
                return;
            }
            // Only report when the whole-percent progress has changed
            if (callback != null && (info == null || (int) info.getProgress() != (int) task.getProgress())) {
                ((LauncherModel) callback).onDownloadTaskUpdate(task.getPkgName(), UserHandleCompat.myUserHandle(), normalizeProgress(task.getProgress()), task.getStatus(), task.getName(), task.getIconUrl());
            }
        }

        @Override
        public void onActionResult(String taskId, String pkgName) throws RemoteException {
            if (DEBUG) {
                log("Step 7 removeTask taskId:" + taskId + " pkgName:" + pkgName);
            }
            // Looks the task up by id or by package and removes it together with its icon and
            // stored preference.
            PalmStoreDownLoadTaskInfo task = removeTask(taskId, pkgName);
            // The UI hears of the removal only if a task was actually found; it then gets status 5
            // with zero progress.
            if (task != null && callback != null) {
                ((LauncherModel) callback).onDownloadTaskUpdate(pkgName, UserHandleCompat.myUserHandle(), normalizeProgress(0), 5, null, null);
            }
        }

        @Override
        public void onTaskCancelled(PalmStoreDownLoadTaskInfo task) throws RemoteException {
            if (task == null) return;
            if (DEBUG) {
                log("Step 6 addTask taskId:" + task.getTaskId() + " pkgName:" + task.getPkgName() +
                        " name:" + task.getName() + " progress:" + task.getProgress() + " fromPage:" + task.getFromPage() + " status:" + task.getStatus());
            }
            PalmStoreDownLoadTaskInfo info = updateTask(task, true);
            if (info == null && isPackageMissing(task.getPkgName())) {
                log("addTask REAL_TIME_SUPPORT=" + realTimeSupport);
                return;
            }
            // Before the UI is told, the folder icons of the page the task came from are
            // refreshed.
            CloudFolderUtils.getInstance().updateFolderIcons(task.getFromPage(), task.getPkgName());
            if (callback != null) {
                ((LauncherModel) callback).onDownloadTaskUpdate(task.getPkgName(), UserHandleCompat.myUserHandle(), normalizeProgress(task.getProgress()), task.getStatus(), task.getName(), task.getIconUrl());
            }
        }
    };
    /**
     * Set while a bind request is queued on the worker, so repeated connectService calls do not
     * queue a second bind.
     */
    private final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Keyed by package name, because updateTask stores each task under getPkgName(); a newer task
     * for the same package replaces the older one.
     */
    private final ConcurrentHashMap<String, PalmStoreDownLoadTaskInfo> downloadTasks;
    /**
     * Placeholder launcher entries keyed by package name, built by getInfoCompatList or
     * addDownloadIcon.
     */
    private final ConcurrentHashMap<String, LauncherActivityInfoCompatDownloadIcon> downloadIcons;
    private final ConcurrentHashMap<String, String> taskIds;
    /**
     * A plain ArrayList; the methods that touch it are marked as worker-thread calls.
     */
    private final List<PalmStoreItemInfo> downloadItemInfos;
    /**
     * Set outside the code shown here; disconnectService sets it back to null on the worker. Every
     * call into the service first checks that it is not null.
     */
    DispenseService downloadService;
    /**
     * Must be a LauncherModel when it is set, because the notifications cast it.
     */
    private DownloadCallback callback;
    // 1: bound to the store service, 2: not bound
    private int connectionState = 2;
    /**
     * Registered by start() for the "action_palms_launcher_download" broadcast.
     */
    private final BroadcastReceiver supportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DEBUG) {
                log("Step 2.1 BroadcastReceiver ConnectionService.");
            }
            // The "key_support" extra switches cloud folders on and marks the folder as open,
            // which onServiceConnected reads once.
            if (intent != null && intent.hasExtra("key_support")) {
                CloudFolderUtils.cloudFolderSupported = true;
                CloudFolderUtils.getInstance().folderOpen = true;
            }
            // connectService does nothing while already bound or while a bind is queued, so
            // repeated broadcasts do no harm.
            PalmStoreDownloadModel.this.connectService(context);
        }
    };
    private boolean receiverRegistered = false;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                if (DEBUG) {
                    log("Step 3 onServiceConnected.");
                }
                // Setting the state first lets disconnect and destroy unbind even if the work that
                // follows fails.
                connectionState = 1;
                // Hands the connection and the binder to ServiceConnectedTask on the worker
                // executor.
                LauncherExecutors.WORKER_EXECUTOR.execute(new ServiceConnectedTask(this, iBinder));
                CloudFolderUtils cloudFolderUtils = CloudFolderUtils.getInstance();
                // Folder data is requested when cloud folders are unsupported or when a support
                // broadcast has marked the folder open.
                loadFileFolderData(!CloudFolderUtils.cloudFolderSupported || cloudFolderUtils.folderOpen);
                // Clearing the flag means a later reconnect without a new broadcast does not
                // request folder data again.
                CloudFolderUtils.getInstance().folderOpen = false;
            } catch (Throwable e) {
                Logger.logErrorWithThrowable(TAG, e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Unregisters the callback on the worker and marks the model unbound.
            disconnectService();
            connectionState = 2;
            // If the installed store no longer passes the version check, every task is cleared.
            // Otherwise tasks with status 2 are re-sent to the UI with status 1.
            if (!isPalmStoreSupported()) {
                resetStateAndClear();
            } else {
                notifyActiveTasks(PalmStoreDownloadModel.this);
            }
        }
    };

    /**
     * Rebuilds the task map from every entry in the preferences, where updateTask stores each task
     * as JSON under its package name. If reading fails, the error is logged and the model starts
     * with whatever was collected.
     */
    private PalmStoreDownloadModel() {
        final ConcurrentHashMap<String, PalmStoreDownLoadTaskInfo> tasks = new ConcurrentHashMap<>();
        try {
            SharedPreferences pref = getPrefs();
            Map<String, ?> tasksMap = pref.getAll();
            if (tasksMap != null && !tasksMap.isEmpty()) {
                tasksMap.forEach(new PalmStoreTaskInfoCollector(tasks));
            }
        } catch (Throwable e) {
            Logger.logErrorWithThrowable(TAG, e);
        }
        this.downloadTasks = tasks;
        this.downloadIcons = new ConcurrentHashMap<>();
        this.taskIds = new ConcurrentHashMap<>();
        this.downloadItemInfos = new ArrayList<>();
        if (DEBUG) {
            log("Step 1 PalmStoreDownloadModel init.");
        }
    }

    /**
     * Builds a new model on each call, and every new model reads the preferences again.
     */
    public static PalmStoreDownloadModel getInstance() {
        return new PalmStoreDownloadModel();
    }

    static void log(String str) {
        logDebug(str);
    }

    /**
     * The preferences file comes from the storage context that ItelUtils returns for its name, not
     * straight from the app context.
     */
    private static SharedPreferences getPrefs() {
        Context context = AppHelper.getAppContext();
        context = ItelUtils.getStorageContext(context, SP_INSTALLING_NAME);
        return context.getSharedPreferences(SP_INSTALLING_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Opens the store's detail page through a custom-scheme URI with the package name appended.
     * Any failure, such as no activity handling the URI, is logged and ignored.
     */
    public static void openAppDetail(@NonNull Context context, @NonNull String pkgName) {
        try {
            String uriStr = "palmplay://thirdlauncher.com/?entryType=AppDetail&detailType=SOFT&_source=launcher_download&utm_source=pushsdk&packageName="
                    + pkgName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
            // NEW_TASK is needed because callers may pass a non-activity context, such as the
            // application context onIconClick uses.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Logger.logErrorWithThrowable(TAG, e);
        }
    }

    /**
     * Uses the model held by LauncherAppState. It returns false for a null model, an empty package
     * name, or a package that has no placeholder icon.
     */
    public static boolean hasDownloadIcon(String pkgName) {
        PalmStoreDownloadModel model = LauncherAppState.getInstance().getModel().getPalmStoreDownloadModel();
        return model != null && !TextUtils.isEmpty(pkgName) && model.getDownloadIcon(pkgName) != null;
    }

    /**
     * Placeholder entries are recognised by a fixed class name rather than by package.
     */
    public static boolean isDownloadIconComponent(ComponentName componentName) {
        return componentName != null && TextUtils.equals(componentName.getClassName(), "com.transsion.launcher.download.icon");
    }

    /**
     * The current thread is added to each line, which matters because this class logs from
     * callbacks, the worker and the pool.
     */
    private static void logDebug(String str) {
        Logger.logDebug("PalmStoreDownloadModel-" + Thread.currentThread() + ":" + str);
    }

    @NonNull
    private static Bundle buildEventBundle(String event, String pkgName, String taskId, int status) {
        // Maps the task status to the status reported with the event
        int eventStatus;
        // Maps task status to event status: 2 gives 1, 3 gives 2, 4 gives 3, 11 gives 4, -1 gives
        // 5, and any other value gives 0. For example, onInstalled passes -1, so its event carries
        // states 5.
        switch (status) {
            case 2:
                eventStatus = 1;
                break;
            case 3:
                eventStatus = 2;
                break;
            case 4:
                eventStatus = 3;
                break;
            case 11:
                eventStatus = 4;
                break;
            case -1:
                eventStatus = 5;
                break;
            default:
                eventStatus = 0;
                break;
        }
        if (DEBUG) {
            logDebug("Step 12 obtainEventStatus event:" + event + " pkgName:" + pkgName + " taskId:" + taskId + " status:" + status
                    + " eventStatus:" + eventStatus);
        }
        BundleBuilder bundleBuilder = BundleBuilder.create();
        bundleBuilder.putString("op_type", event);
        bundleBuilder.putString("itemid", taskId);
        bundleBuilder.putString("pkg", pkgName);
        bundleBuilder.putInt("states", eventStatus);
        return bundleBuilder.getBundle();
    }

    /**
     * Posts a tracker event with id 1044, using the task's own package, id and status.
     */
    private static void logIconEvent(@NonNull String event, PalmStoreDownLoadTaskInfo task) {
        AthenaTracker.postEvent(1044, "ps_lau_icon", buildEventBundle(event, task.getPkgName(), task.getTaskId(), task.getStatus()));
    }

    /**
     * Uses apply(), so the write finishes in the background after the call returns.
     */
    private static void removePreference(String pkgName) {
        SharedPreferences pref = getPrefs();
        pref.edit().remove(pkgName).apply();
    }

    /**
     * Static so the service connection can call it for its outer model. Only tasks with status 2
     * are sent, each with status 1 and progress scaled to 0–1.
     */
    static void notifyActiveTasks(PalmStoreDownloadModel model) {
        if (!model.downloadTasks.isEmpty() && model.callback != null) {
            for (PalmStoreDownLoadTaskInfo task : model.downloadTasks.values()) {
                if (task.getStatus() == 2) {
                    ((LauncherModel) model.callback).onDownloadTaskUpdate(task.getPkgName(), UserHandleCompat.myUserHandle(), task.getProgress() / 100.0F, 1, task.getName(), task.getIconUrl());
                }
            }
        }
    }

    /**
     * The store counts as supported only when its version code is at least 8406000. start and
     * onServiceDisconnected both use this test to decide between binding and clearing all tasks.
     */
    private static boolean isPalmStoreSupported() {
        int version = LauncherUtils.getPackageVersionCode(AppHelper.getAppContext(), "com.galviza.store");
        if (DEBUG) {
            logDebug("Step 0 supportPalmStoreDownload version:" + version);
        }
        return version >= 8406000;
    }

    /**
     * Sends status 108 for the package; this is a binder call, so it should not run on the main
     * thread.
     */
    public void notifyPageOpened(String pkgName) {
        notifyStatus(pkgName, 108);
    }

    /**
     * Removes every item info for the package that belongs to the current user.
     */
    public void removeItemInfo(String pkgName) {
        UserHandleCompat user = UserHandleCompat.myUserHandle();
        downloadItemInfos.removeIf(new PackageUserFilter(pkgName, user));
    }

    /**
     * Maps installType 13 to 106 and anything else to 107, then sends it for the given key.
     * Nothing is sent while unbound.
     */
    public void notifyInstallStatus(int installType, String info) {
        DispenseService service = downloadService;
        if (service != null) {
            int stateGlobal = installType == 13 ? 106 : 107;
            try {
                service.updateTaskStatus(info, stateGlobal);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the pause dialog's choice: 3 does nothing, 1 marks the task for cancel confirmation,
     * saves it and sends 108, and any other choice sends 5. The sends run on the thread pool.
     */
    public void onCancelConfirm(PalmStoreDownLoadTaskInfo task, String pkgName, int which) {
        if (which == 3) return;
        if (which == 1) {
            task.setShowCancelConfirm();
            updateTask(task, true);
            Utilities.THREAD_POOL_EXECUTOR.execute(() -> notifyStatus(pkgName, 108));
        } else {
            Utilities.THREAD_POOL_EXECUTOR.execute(() -> notifyStatus(pkgName, 5));
        }
    }

    /**
     * Skips the call while unbound or when the package name is empty; errors are logged.
     */
    @WorkerThread
    private void notifyStatus(String pkgName, int status) {
        if (downloadService != null && !TextUtils.isEmpty(pkgName)) {
            try {
                downloadService.updateTaskStatus(pkgName, status);
            } catch (Throwable e) {
                Logger.logErrorWithThrowable(TAG, e);
            }
        }
    }

    /**
     * Deleting an icon with no known task still clears its leftovers and tells the UI status 5.
     * For a known task, status 11 is left alone, an unbound model removes the task locally, and a
     * bound model defers to the store.
     */
    public void onIconDelete(String pkgName, Context context) {
        PalmStoreDownLoadTaskInfo task = getTaskInfo(pkgName);
        if (task == null) {
            removeTask(null, pkgName);
            if (callback != null) {
                ((LauncherModel) callback).onDownloadTaskUpdate(pkgName, UserHandleCompat.myUserHandle(), 0, 5, null, null);
            }
            return;
        }
        logIconEvent("ps_lau_icon_delete", task);
        if (DEBUG) {
            log("Step 9 onProgress taskId:" + task.getTaskId() + " pkgName:" + task.getPkgName() + " name:" + task.getName() + " status:" + task.getStatus());
        }
        // Captured once so the lambdas below send the status that was current when the icon was
        // deleted.
        int status = task.getStatus();
        if (status == 11) return;

        // With no service to tell, the task is dropped here and the UI is told straight away.
        if (connectionState == 2) {
            removeTask(task.getTaskId(), task.getPkgName());
            if (callback != null) {
                ((LauncherModel) callback).onDownloadTaskUpdate(task.getPkgName(), UserHandleCompat.myUserHandle(), 0, 5, task.getName(), task.getIconUrl());
            }
        } else {
            CloudFolderUtils cloudFolderUtils = CloudFolderUtils.getInstance();
            // When the task's page must wait for Wi-Fi and no cancel confirmation is pending, a
            // pause dialog of type 2 is shown. Before that, a task with status 2 or 1 has its own
            // status sent back to the store.
            if (cloudFolderUtils.shouldWaitForWifi(task.getFromPage()) && !task.isShowCancelConfirmStatus()) {
                if (status == 2 || status == 1) {
                    Utilities.THREAD_POOL_EXECUTOR.execute(() -> notifyStatus(pkgName, status));
                }
                new FolderPauseDialog(context, 2, (which) -> onCancelConfirm(task, pkgName, which)).show();
            } else {
                // Otherwise status 5 is sent to the store, and the local task stays until the
                // store reports back.
                Utilities.THREAD_POOL_EXECUTOR.execute(() -> notifyStatus(pkgName, 5));
            }
        }
    }

    /**
     * Appends without removing duplicates; getInfoCompatList and resetStateAndClear empty the
     * list.
     */
    @WorkerThread
    public void putItemInfos(@NonNull List<? extends PalmStoreItemInfo> downloadItemInfoList) {
        Logger.logDebug("PalmStoreDownloadModel putDownloadItemInfoList:" + downloadItemInfoList);
        downloadItemInfos.addAll(downloadItemInfoList);
    }

    /**
     * A linear scan over the values returns the first task whose package matches. It returns null
     * for an empty name or when nothing matches.
     */
    public PalmStoreDownLoadTaskInfo getTaskInfo(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            for (PalmStoreDownLoadTaskInfo task : downloadTasks.values()) {
                if (TextUtils.equals(task.getPkgName(), pkgName)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * The name passed in goes to the same package-and-user filter that removeItemInfo uses.
     */
    @WorkerThread
    public void removeItemInfos(String componentName, @NonNull UserHandleCompat user) {
        downloadItemInfos.removeIf(new PackageUserFilter(componentName, user));
    }

    /**
     * Removes every entry for the given package and user that the matcher also accepts; nothing is
     * returned.
     */
    @WorkerThread
    public void getAndRemoveItemInfos(String name, @NonNull UserHandleCompat user, @NonNull Function<PalmStoreItemInfo, Boolean> matcher) {
        Iterator<PalmStoreItemInfo> iterator = downloadItemInfos.iterator();
        while (iterator.hasNext()) {
            PalmStoreItemInfo downloadItemInfo = iterator.next();
            // Because of short-circuit evaluation, the matcher only runs on entries whose package
            // and user already match.
            if (TextUtils.equals(name, downloadItemInfo.getTargetPackage())
                    && user.equals(downloadItemInfo.user)
                    && matcher.apply(downloadItemInfo)) {
                Logger.logDebug("PalmStoreDownloadModel getAndRemoveDownloadItemInfoList:" + name);
                iterator.remove();
            }
        }
    }

    /**
     * Logs the click, then acts on the task status. Status 4 or 11 opens the store's detail page.
     * Status 0, 1 or 2 on a page that must wait for Wi-Fi shows a pause dialog when a context is
     * given. Any other case sends the current status back to the store.
     */
    public void onIconClick(String pkgName, Object itemInfo, Context context) {
        PalmStoreDownLoadTaskInfo info = getTaskInfo(pkgName);
        if (info == null) return;

        logIconEvent("ps_lau_icon_clc", info);

        if (DEBUG) {
            log("Step 8 onProgress taskId:" + info.getTaskId() + " pkgName:" + info.getPkgName() + " name:" + info.getName() + " status:" + info.getStatus());
        }
        int status = info.getStatus();
        // Pause and resume clicks are logged only for install items, for status 2 and 3
        // respectively.
        if (itemInfo instanceof PackageInstallItemInfo) {
            PackageInstallItemInfo item = (PackageInstallItemInfo) itemInfo;
            if (status == 2)
                AnalyticsLogger.logClick(CloudFolderUtils.getInstance().getItemIndex(item), "pause", pkgName, item.playType);
            else if (status == 3)
                AnalyticsLogger.logClick(CloudFolderUtils.getInstance().getItemIndex(item), "resume", pkgName, item.playType);
        }
        if (status == 4
                || status == 11) {
            // The application context is used here, not the caller's context, which is why
            // openAppDetail sets NEW_TASK.
            openAppDetail(AppHelper.getAppContext(), pkgName);
        } else if ((status == 1
                || status == 2
                || status == 0)
                && CloudFolderUtils.getInstance().shouldWaitForWifi(info.getFromPage()) && context != null) {
            Utilities.THREAD_POOL_EXECUTOR.execute(() -> notifyStatus(pkgName, status));
            // The dialog's choice is sent to the store as a status value without being mapped.
            new FolderPauseDialog(context, 1, (which) -> {
                Utilities.THREAD_POOL_EXECUTOR.execute(() -> notifyStatus(pkgName, which));
            }).show();
        } else {
            Utilities.THREAD_POOL_EXECUTOR.execute(() -> notifyStatus(pkgName, status));
        }
    }

    /**
     * Sends the given value with an empty package key. notifyStatus skips empty names, so this
     * method calls the service directly.
     */
    public void notifyEvent(int index) {
        DispenseService service = downloadService;
        if (service != null) {
            try {
                service.updateTaskStatus("", index);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends 110 with an empty package key, straight to the service.
     */
    public void notifyClose() {
        DispenseService service = downloadService;
        if (service != null) {
            try {
                service.updateTaskStatus("", 110);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the click and the tech event only while bound, then sends 103 when playType is 13 and
     * 104 otherwise.
     */
    public void openAd(int installType, String s, int playType) {
        DispenseService service = downloadService;
        if (service != null) {
            try {
                AnalyticsLogger.logClick(installType, "openAD", s, playType);
                AnalyticsLogger.logCloudFileTech(5, 5, s, String.valueOf(playType));

                int stateGlobal = playType == 13 ? 103 : 104;
                service.updateTaskStatus(s, stateGlobal);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-sends the stored state of a task to the UI. Nothing is sent when no task is known or the
     * package is already installed.
     */
    public void refreshTask(String componentName) {
        PalmStoreDownLoadTaskInfo info = getTaskInfo(componentName);
        if (info == null) return;
        if (CloudFolderUtils.getInstance().isPackageInstalled(componentName)) return;
        if (callback != null) {
            float progress = info.getProgress();
            ((LauncherModel) callback).onDownloadTaskUpdate(info.getPkgName(), UserHandleCompat.myUserHandle(), progress / 100.0F, info.getStatus(), info.getName(), info.getIconUrl());
        }
    }

    /**
     * Converts the 0–100 progress used by tasks into the 0–1 fraction the UI expects; 42 becomes
     * 0.42.
     */
    private float normalizeProgress(float progress) {
        return progress / 100.0F;
    }

    /**
     * Merges an incoming task into the map and returns the entry it replaced. It returns null both
     * for a new task and for one it refused, such as a task without a package or a new task whose
     * package is missing.
     */
    private PalmStoreDownLoadTaskInfo updateTask(PalmStoreDownLoadTaskInfo task, boolean update) {
        if (task == null || TextUtils.isEmpty(task.getPkgName())) return null;

        PalmStoreDownLoadTaskInfo info = null;
        boolean contains = false;
        Iterator<PalmStoreDownLoadTaskInfo> iterator = downloadTasks.values().iterator();
        while (iterator.hasNext()) {
            info = iterator.next();
            // Entries are matched by task id, not package, and an empty stored id never matches,
            // so such entries are only replaced through the package key in the put below.
            if (!TextUtils.isEmpty(info.getTaskId()) && TextUtils.equals(info.getTaskId(), task.getTaskId())) {
                // The cancel-confirmation flag sticks: once either the old or the new copy has it,
                // the stored task keeps it.
                if (info.isShowCancelConfirmStatus() || task.isShowCancelConfirmStatus()) {
                    task.setShowCancelConfirm();
                }
                // The old entry is removed here, so a task whose package name changed does not
                // stay under its old key.
                iterator.remove();
                contains = true;
                break;
            }
        }

        // Only new tasks are checked against isPackageMissing; a task the map already holds is
        // updated even if its package is now reported missing.
        if (!contains && isPackageMissing(task.getPkgName())) return null;

        try {
            downloadTasks.put(task.getPkgName(), task);
            // Storing happens on every call, but saving to preferences only happens when the
            // caller asks or the task is new. Progress-only updates therefore do not rewrite the
            // file.
            if (update || !contains) {
                SharedPreferences pref = getPrefs();
                pref.edit().putString(task.getPkgName(), PalmStoreDownLoadTaskInfo.toJsonString(task)).apply();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The replaced entry is returned so callers can compare old and new progress.
        if (contains) {
            return info;
        }
        return null;
    }

    /**
     * The work runs on the worker executor, so downloadService can still be non-null for a moment
     * after this method returns.
     */
    private void disconnectService() {
        if (DEBUG) {
            log("Step 10 unConnectionService.");
        }
        // Unregistering before setting the field to null stops further callbacks from reaching
        // this model.
        LauncherExecutors.WORKER_EXECUTOR.execute(() -> {
            try {
                DispenseService service = downloadService;
                if (service != null) {
                    service.unregisterCallback(taskCallback);
                    downloadService = null;
                }
            } catch (Throwable e) {
                Logger.logErrorWithThrowable(TAG, e);
            }
        });
    }

    /**
     * Binds to the store's service. The result arrives in serviceConnection, which sets
     * connectionState to 1.
     */
    private void connectService(@NonNull Context context) {
        // Returns at once when already bound or when a bind is already queued.
        if (connectionState != 2 || connecting.get()) return;

        if (DEBUG) {
            log("Step 2 connectionService.");
        }
        connecting.set(true);
        LauncherExecutors.WORKER_EXECUTOR.execute(() -> {
            Intent i = new Intent();
            i.setClassName("com.galviza.store", "com.galviza.launcherlib.services.DistributeService");
            context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
            // The flag is cleared as soon as bindService returns, before the connection itself is
            // reported.
            connecting.set(false);
        });
    }

    /**
     * Removes the task for a package that has just been installed. Tasks from a cloud folder page
     * are queued for removal there too, and a tracker event with status -1 is posted. It returns
     * whether a task existed.
     */
    public boolean onInstalled(String pkgName) {
        boolean found = false;
        PalmStoreDownLoadTaskInfo task = removeTask(null, pkgName);
        if (task != null) {
            // The flag is set on the entry that was just removed, after its preference entry is
            // already gone.
            task.setInstalled(true);
            if (CloudFolderUtils.getInstance().isCloudFolderId(task.getFromPage())) {
                CloudFolderUtils.getInstance().addPendingRemove(pkgName);
            }
            found = true;
        }
        if (task != null)
            AthenaTracker.postEvent(1044, "ps_lau_icon", buildEventBundle("ps_lau_icon_clc", task.getPkgName(), task.getTaskId(), -1));
        return found;
    }

    /**
     * True when real-time support is off or the launcher may not show a placeholder icon for the
     * package; it does not check whether the package is installed.
     */
    private boolean isPackageMissing(String pkgName) {
        return !realTimeSupport || !Utilities.canShowDownloadIcon(AppHelper.getAppContext(), pkgName);
    }

    /**
     * Looks up by package key, which matches how updateTask stores tasks.
     */
    public boolean hasTask(String pkgName) {
        return downloadTasks.containsKey(pkgName);
    }

    /**
     * Clears everything and returns without registering the receiver when the store is missing or
     * too old.
     */
    public void start(@NonNull Context context, boolean forceConnect) {
        if (!isPalmStoreSupported()) {
            resetStateAndClear();
            return;
        }
        // Without forceConnect, the service is only bound when tasks were restored from
        // preferences or are otherwise pending.
        if (forceConnect || !downloadTasks.isEmpty()) {
            connectService(context);
        }
        // The flag keeps the receiver from being registered twice; destroy resets it.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter i = new IntentFilter("action_palms_launcher_download");
            context.registerReceiver(supportReceiver, i);
        }
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Syncs with a full task list from the store. First it drops installed tasks that are not in
     * the list; with a null list that is every installed task. Then it merges and reports each
     * listed task.
     */
    public void updateTasks(List<PalmStoreDownLoadTaskInfo> downLoadTasks) {
        Iterator<PalmStoreDownLoadTaskInfo> iterator = downloadTasks.values().iterator();
        while (iterator.hasNext()) {
            PalmStoreDownLoadTaskInfo task = iterator.next();
            // contains relies on the task class's equals, which is not defined here.
            if ((downLoadTasks == null || !downLoadTasks.contains(task))
                    && task.isInstalled()) {
                if (DEBUG) {
                    log("Step 3.1 remove:" + task.getPkgName());
                }
                if (callback != null) {
                    ((LauncherModel) callback).onDownloadTaskUpdate(task.getPkgName(), UserHandleCompat.myUserHandle(), 0, 5, null, null);
                }
                iterator.remove();
                downloadIcons.remove(task.getPkgName());
                removePreference(task.getPkgName());
                // Each dropped task gets its icon and preference removed and PalmStoreInstallTask
                // queued on the worker.
                LauncherExecutors.WORKER_EXECUTOR.execute(new PalmStoreInstallTask(this, task));
            }
        }
        if (downLoadTasks != null && !downLoadTasks.isEmpty()) {
            for (PalmStoreDownLoadTaskInfo task : downLoadTasks) {
                if (DEBUG) {
                    log("Step 3.2 update:" + task);
                }
                if (task == null) continue;
                // Each non-null task is saved with update=true. Refused tasks are skipped without
                // telling the UI.
                PalmStoreDownLoadTaskInfo info = updateTask(task, true);
                if (info == null && isPackageMissing(task.getPkgName())) {
                    log("addAll REAL_TIME_SUPPORT=" + realTimeSupport);
                    continue;
                }
                if (callback != null) {
                    ((LauncherModel) callback).onDownloadTaskUpdate(task.getPkgName(), UserHandleCompat.myUserHandle(), task.getProgress() / 100.0F, task.getStatus(), task.getName(), task.getIconUrl());
                }
            }
        }
    }

    /**
     * Unbinding is only tried while marked bound, because unbinding a connection that is not bound
     * throws IllegalArgumentException.
     */
    public void disconnect(@NonNull Context context) {
        disconnectService();
        if (connectionState == 1) {
            context.unbindService(serviceConnection);
            connectionState = 2;
        }
    }

    /**
     * Only marks the model unbound; it neither unbinds nor unregisters the callback.
     */
    public void resetState() {
        connectionState = 2;
    }

    /**
     * Does the same as disconnect and also unregisters the support receiver once, so start can
     * register it again later.
     */
    public void destroy(@NonNull Context context) {
        disconnectService();
        if (connectionState == 1) {
            context.unbindService(serviceConnection);
            connectionState = 2;
        }
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(supportReceiver);
        }
    }

    /**
     * Asks CloudFolderUtils whether folder data should be fetched, given whether this request
     * comes from a connection.
     */
    public void loadFileFolderData(boolean connect) {
        try {
            boolean required = CloudFolderUtils.getInstance().isRequestRequired(connect);
            if (required) {
                AnalyticsLogger.logCloudFileTech(1, 1, "", "");
                LauncherExecutors.WORKER_EXECUTOR.execute(() -> {
                    try {
                        Logger.logInfo(TAG + "->  getFileFolderData2 :" + downloadService);
                        // Checked on the worker, so a request is silently skipped if the service
                        // is gone by the time the task runs.
                        if (PalmStoreDownloadModel.this.downloadService != null) {
                            int showState = CloudFolderUtils.getInstance().getShowState();
                            PalmStoreDownloadModel.this.downloadService.requestData(showState, new FileFolderDataCallback(this, showState));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public LauncherActivityInfoCompatDownloadIcon getDownloadIcon(@NonNull String pkgName) {
        return downloadIcons.get(pkgName);
    }

    /**
     * Builds placeholder icons for tasks that do not have one yet and returns a copy of every
     * stored placeholder, including ones built earlier.
     */
    @WorkerThread
    public List<LauncherActivityInfoCompat> getInfoCompatList(Context context, LauncherIconCache iconProvider) {
        // The list of item infos is cleared on the worker, so the clearing can finish after this
        // method returns.
        LauncherExecutors.WORKER_EXECUTOR.execute(this::clearItemInfos);

        if (DEBUG) {
            log("Step 11 getInfoCompatList:" + downloadTasks);
        }
        List<PalmStoreDownLoadTaskInfo> infoList = new ArrayList<>();
        for (final PalmStoreDownLoadTaskInfo task : downloadTasks.values()) {
            // A package with a placeholder already is skipped, so repeated calls only build icons
            // for new tasks.
            if (downloadIcons.get(task.getPkgName()) != null) continue;

            LauncherActivityInfoCompatDownloadIcon compatDownloadIcon = new LauncherActivityInfoCompatDownloadIcon(context,
                    task.getPkgName(), task.getName(), null, 2);
            Drawable drawable = iconProvider.getIcon(compatDownloadIcon);
            if (DEBUG) {
                log("Step 11.1 getInfoCompatList packageName:" + task.getPkgName() + " drawable:" + drawable);
            }
            // An icon is only kept when the cache has a drawable and the task does not belong to a
            // cloud folder while that feature is on.
            if (drawable != null && !(CloudFolderUtils.isFeatureEnabled()
                    && CloudFolderUtils.getInstance().isCloudFolderId(task.getFromPage()))) {
                compatDownloadIcon.setIcon(drawable);
                // If the launcher may not show the icon, its cache entry is dropped and the task
                // goes to the completion list instead.
                if (Utilities.canShowDownloadIcon(AppHelper.getAppContext(), task.getPkgName())) {
                    downloadIcons.put(task.getPkgName(), compatDownloadIcon);
                } else {
                    iconProvider.removeIconCache(task.getPkgName(), compatDownloadIcon.getUser());
                    infoList.add(task);
                }
            } else {
                infoList.add(task);
            }
        }
        // Tasks that ended up without a placeholder are each handed to TaskCompletionConsumer.
        infoList.forEach(new TaskCompletionConsumer(this));
        return new ArrayList<>(downloadIcons.values());
    }

    /**
     * Works like updateTasks for a single task: it drops every other installed task, queuing
     * PalmStoreDownloadTask for each, then merges and reports the given task.
     */
    public void updateAndRemove(PalmStoreDownLoadTaskInfo task) {
        Iterator<PalmStoreDownLoadTaskInfo> it = downloadTasks.values().iterator();
        while (it.hasNext()) {
            PalmStoreDownLoadTaskInfo next = it.next();
            // The given package is never dropped here, even if it is marked installed.
            if (!TextUtils.equals(task.getPkgName(), next.getPkgName()) && next.isInstalled()) {
                if (DEBUG) {
                    log("Step 3.1 remove:" + next.getPkgName());
                }
                if (callback != null) {
                    ((LauncherModel) callback).onDownloadTaskUpdate(next.getPkgName(), UserHandleCompat.myUserHandle(), 0, 5, null, null);
                }
                it.remove();
                downloadIcons.remove(next.getPkgName());
                removePreference(next.getPkgName());
                LauncherExecutors.WORKER_EXECUTOR.execute(new PalmStoreDownloadTask(this, next));
            }
        }
        if (DEBUG) {
            log("Step 3.2 update:" + task);
        }
        // If the task is refused, the UI is not told.
        PalmStoreDownLoadTaskInfo info = updateTask(task, true);
        if (info == null && isPackageMissing(task.getPkgName())) {
            log("addAll REAL_TIME_SUPPORT=" + realTimeSupport);
            return;
        }
        if (callback != null) {
            ((LauncherModel) callback).onDownloadTaskUpdate(task.getPkgName(), UserHandleCompat.myUserHandle(), task.getProgress() / 100.0F, task.getStatus(), task.getName(), task.getIconUrl());
        }
    }

    /**
     * The icon, the preference and the item infos for the package are cleared even when no
     * matching task is found.
     */
    public PalmStoreDownLoadTaskInfo removeTask(String taskId, String pkgName) {
        downloadIcons.remove(pkgName);

        removePreference(pkgName);
        // Item infos are kept while CloudFolderUtils reports the package as installing.
        if (!CloudFolderUtils.isInstallingPackage(pkgName)) {
            LauncherExecutors.WORKER_EXECUTOR.execute(
                    () -> removeItemInfo(pkgName));
        }

        Iterator<PalmStoreDownLoadTaskInfo> iterator = downloadTasks.values().iterator();
        while (iterator.hasNext()) {
            PalmStoreDownLoadTaskInfo info = iterator.next();
            if (DEBUG) {
                log("Step 7.1 removePalmStoreDownLoadTaskInfo:" + info);
            }
            // Either rule can remove an entry, and the first match in iteration order wins. With a
            // null taskId, as onInstalled and onIconDelete pass, only the package rule applies.
            if (!TextUtils.isEmpty(info.getTaskId()) && TextUtils.equals(info.getTaskId(), taskId)) {
                iterator.remove();
                return info;
            }

            if (TextUtils.equals(info.getPkgName(), pkgName)) {
                iterator.remove();
                return info;
            }
        }
        return null;
    }

    /**
     * Clears all download state. With no tasks it returns after queuing the item-info clear,
     * leaving the preferences untouched.
     */
    public void resetStateAndClear() {
        LauncherExecutors.WORKER_EXECUTOR.execute(
                this::clearItemInfos);

        if (downloadTasks.isEmpty()) return;

        for (PalmStoreDownLoadTaskInfo task : downloadTasks.values()) {
            // Tasks with status 11 get no removal notice but are still cleared below with the
            // rest.
            if (task.getStatus() == 11) continue;
            if (callback != null) {
                ((LauncherModel) callback).onDownloadTaskUpdate(task.getPkgName(), UserHandleCompat.myUserHandle(), 0, 5, task.getName(), task.getIconUrl());
            }
        }
        // The maps and the whole preferences file are cleared together, so nothing is restored on
        // the next start.
        downloadTasks.clear();
        taskIds.clear();
        downloadIcons.clear();
        SharedPreferences pref = getPrefs();
        pref.edit().clear().apply();
    }

    /**
     * Empties the list in place; callers queue it on the worker executor.
     */
    @WorkerThread
    public void clearItemInfos() {
        downloadItemInfos.clear();
    }

    /**
     * Replaces any placeholder for the package with one using the given drawable, then queues
     * PackageLoadTask on the model executor for that package and user.
     */
    public void addDownloadIcon(Context context, String pkgName, String name, Drawable drawable, LauncherModel launcherModel, @NonNull UserHandleCompat user) {
        LauncherActivityInfoCompatDownloadIcon downloadIcon = new LauncherActivityInfoCompatDownloadIcon(context, pkgName, name, drawable, 2);
        downloadIcons.put(pkgName, downloadIcon);
        LauncherExecutors.MODEL_EXECUTOR.execute(
                new PackageLoadTask(launcherModel, pkgName, user));
    }

    // Implemented by LauncherModel, which receives the task updates.
    public interface DownloadCallback {
    }


}
