/*
 * Frees memory for the clean widget and reports the outcome to one CleanListener. cleanMemory
 * calls the listener's onComplete at once, then runs the cleaning on
 * Utilities.THREAD_POOL_EXECUTOR. It first tries a framework clean through reflection; only if
 * that fails does it send a broadcast and kill background processes of running services and
 * installed packages. Afterwards it measures available memory again, calls onProgress with the
 * amount freed and the new usage percent, and drops the listener, so each registration serves one
 * run. baselineMemory holds total memory in MB, loads lazily, and divides every percent.
 */
package com.transsion.xlauncher.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.launcher3.Utilities;
import com.transsion.launcher.Logger;
import app.launcher.ImageUtils;
import app.launcher.util.SystemPropertyUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class CleanManager {

    private ActivityManager activityManager;
    /**
     * Zero means total memory has not been read yet; both getMemoryUsagePercent and the clean task
     * load it on demand.
     */
    private float baselineMemory;
    private CleanManager.CleanListener listener;
    private Context context;

    static {
        SystemPropertyUtils.get("ro.os_one_key_clean_support").equals("1");
        SystemPropertyUtils.get("ro.cy_himgr_support").equals("1");
    }

    public CleanManager(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    static boolean callFrameworkClean(final CleanManager manager,
                               final List<ActivityManager.RunningAppProcessInfo> appProcesses) {
        boolean success = false;
        // Without an ActivityManager nothing is tried and false is returned. A failed lookup or
        // invoke also returns false, which sends cleanMemory to its fallback.
        if (manager.activityManager != null) {
            try {
                // ActivityManager.doClean is not public API, so it is looked up by reflection
                Field field = ActivityManager.class.getField("CLEAN_LEVEL_HIGH");
                int level = field.getInt(null);
                Method method = ActivityManager.class.getMethod("doClean", int.class, List.class);
                // The level passed is the value read from the static CLEAN_LEVEL_HIGH field.
                method.invoke(manager.activityManager, level, null);
            } catch (Exception e) {
                Logger.logError("callFrameworkClean error : " + e);
                return success;
            }
            try {
                // After a successful call the background task blocks for two seconds before memory
                // is measured again. An interrupt cuts the wait short but still returns true.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            success = true;
        }

        return success;
    }

    static void sendOneKeyCleanBroadcast(final CleanManager manager) {
        try {
            final Intent intent = new Intent("doOneKeyClean");
            // The broadcast carries this app's own package name under IGNORE_TASK.
            intent.putExtra("IGNORE_TASK", manager.context.getPackageName());
            manager.context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.logError("doOneKeyClean error.." + e);
        }
    }

    static void killAllApps(CleanManager manager, ActivityManager activityManager) {
        if (manager.context == null) {
            Logger.logError("launcher had destroy!");
            return;
        }
        PackageManager pm = manager.context.getApplicationContext().getPackageManager();
        try {
            // GET_UNINSTALLED_PACKAGES widens the list; any exception ends the loop early and is
            // only logged.
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (ApplicationInfo packageInfo : packages) {
                activityManager.killBackgroundProcesses(packageInfo.packageName);
            }
            packages.clear();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("killAllApp error ", e);
        }
    }

    public float getMemoryUsagePercent(ActivityManager paramActivityManager) {
        if (baselineMemory == 0) {
            baselineMemory = ImageUtils.getTotalMemoryMb(context);
        }
        if (paramActivityManager == null) {
            ActivityManager tempManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            paramActivityManager = tempManager;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        paramActivityManager.getMemoryInfo(mi);
        // Used memory is total minus available, formatted to megabytes and parsed back, then
        // divided by the total. If that yields 3000 against a 4000 MB baseline, the result is 75.
        float remeaning = Float.parseFloat(ImageUtils.formatMegabytes(mi.totalMem - mi.availMem));
        return remeaning / baselineMemory * 100f;
    }

    public void cleanMemory() {
        // onComplete fires on the caller's thread before the task is queued, so the listener's
        // animations start while cleaning runs.
        if (this.listener != null) {
            this.listener.onComplete();
        }
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                float beforeMem = ImageUtils.getAvailableMemoryMb(context);
                // Service and package killing happen only when the framework clean did not
                // succeed.
                if (!callFrameworkClean(CleanManager.this, null)) {
                    sendOneKeyCleanBroadcast(CleanManager.this);
                    try {
                        List<ActivityManager.RunningServiceInfo> runningList = manager.getRunningServices(100);
                        for (ActivityManager.RunningServiceInfo task : runningList) {
                            // Services of this app's own package are skipped.
                            if (task != null && !task.service.getPackageName().equals(context.getPackageName())) {
                                manager.killBackgroundProcesses(task.service.getPackageName());
                            }
                        }
                        runningList.clear();
                        killAllApps(CleanManager.this, manager);
                    } catch (Exception e) {
                        Logger.logError("killAllBackgroundProgress error : " + e.toString());
                    }
                }
                if (listener != null) {
                    if (baselineMemory == 0) {
                        baselineMemory = ImageUtils.getTotalMemoryMb(context);
                    }
                    float end = ImageUtils.getAvailableMemoryMb(context);
                    // The freed amount is the absolute change in available memory: 1200 MB before
                    // and 1500 MB after gives 300. Nulling the listener means a later run needs
                    // setListener again.
                    listener.onProgress(Math.abs(end - beforeMem), getMemoryUsagePercent(manager));
                    listener = null;
                }
            }
        };
        Utilities.THREAD_POOL_EXECUTOR.execute(task);
    }

    public void setListener(CleanManager.CleanListener listener) {
        if (this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
    }

    public interface CleanListener {
        void onProgress(float memory,float percent);

        void onComplete();
    }
}
