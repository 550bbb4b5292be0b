/*
 * Frees memory and reports the used-memory percentage. cleanMemory calls the listener's
 * onCleanStart at once, then hands the work to ThreadPool. That work tries a framework clean found
 * by reflection on ActivityManager; if it is missing or throws, it falls back to a broadcast and
 * to killing background processes of running services and installed apps. It then measures the
 * change in available memory and the new used percentage, reports both through onCleanComplete and
 * drops the listener, so setListener must precede each run.
 */
package com.transsion.xlauncher.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import com.transsion.launcher.LauncherLog;
import app.utils.ThreadPool;

import app.systembar.MemoryUtils;
import app.systembar.SystemPropertiesUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class FreeMemory {

    private static final boolean SUPPORT = SystemPropertiesUtils.getSystemProperty("ro.os_one_key_clean_support").equals("1");
    private static final boolean HIMGR = SystemPropertiesUtils.getSystemProperty("ro.cy_himgr_support").equals("1");

    /**
     * Set before each cleanMemory call and cleared after its single onCleanComplete. A null
     * listener skips the final measurement and both callbacks.
     */
    private MemoryCleanListener listener;
    private ActivityManager activityManager;
    private Context context;
    /**
     * Total memory from MemoryUtils, cached on first use; 0 means it has not been read yet.
     */
    private float totalMemory;

    public interface MemoryCleanListener {

        void onCleanStart();

        void onCleanComplete(float removedMemory, float memoryUsInPercent);

    }

    public FreeMemory(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Looks up the CLEAN_LEVEL_HIGH constant and the doClean(int, List) method by reflection and
     * calls it with the optional skip list. Any failure returns false so the caller uses the
     * fallback. After a successful call the thread sleeps, so the later available-memory reading
     * is taken up to 2 seconds after the call; an interrupt ends the wait early and still returns
     * true.
     */
    private boolean doFrameworkClean(@Nullable List<String> skips) {
        int level;
        Field field;
        Method method;

        ActivityManager am = this.activityManager;
        if (am != null) {
            try {
                field = ActivityManager.class.getField("CLEAN_LEVEL_HIGH");
                level = field.getInt(null);
                method = ActivityManager.class.getMethod("doClean", new Class[]{Integer.TYPE, List.class});
                method.invoke(am, new Object[]{Integer.valueOf(level), skips});
            } catch (Exception e) {
                LauncherLog.d("callFrameworkClean error : " + e);
                return false;
            }

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return true;
        }
        return false;
    }

    /**
     * The broadcast carries this app's package name under IGNORE_TASK; a send failure is only
     * logged.
     */
    private void sendOneKeyCleanBroadcast() {
        try {
            Intent intent = new Intent("doOneKeyClean");
            intent.putExtra("IGNORE_TASK", context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LauncherLog.d("doOneKeyClean error.." + e);
        }
    }

    /**
     * Calls killBackgroundProcesses for every package the package manager lists with the
     * uninstalled-packages flag. A null manager is fetched from the context, and any exception
     * stops the loop and is logged.
     */
    private void killAllApps(ActivityManager am) {
        if (context == null) {
            LauncherLog.d("launcher had destroy!");
            return;
        }
        if (am == null){
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        PackageManager packageManager;
        packageManager = context.getApplicationContext().getPackageManager();
        try {
            List<ApplicationInfo> appList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (ApplicationInfo appInfo : appList) {
                am.killBackgroundProcesses(appInfo.packageName);
            }
            appList.clear();
        } catch (Exception e){
            LauncherLog.e("killAllApp error ", e);
        }
    }

    /**
     * Used memory is total minus available from MemoryInfo, turned into a megabyte string by
     * MemoryUtils and parsed back. Dividing by the cached total gives a percentage, so both values
     * must share a unit: 1536 used of 3072 gives 50. A null manager is fetched from the context.
     */
    public float getUsedMemoryPercent(ActivityManager am){
        if (totalMemory == 0.0f) {
            totalMemory = MemoryUtils.getTotalMemory(context);
        }
        if (am == null) {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        long usedSize = memoryInfo.totalMem - memoryInfo.availMem;
        String usedStr = MemoryUtils.toMegabyteString(usedSize);
        float used = Float.parseFloat(usedStr);
        return (used / totalMemory) * 100.0f;
    }

    public void cleanMemory() {
        if (listener != null) {
            listener.onCleanStart();
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Available memory before the clean, compared with the reading taken after it.
                float startTotalMemory = MemoryUtils.getAvailableMemory(context);
                boolean done = doFrameworkClean(null);
                // Fallback path: up to 100 running services are checked, and each package other
                // than this app's is killed, followed by every installed package. An exception
                // ends this step but does not stop the report.
                if (!done) {
                    sendOneKeyCleanBroadcast();
                    List<ActivityManager.RunningServiceInfo> services;
                    try {
                        services = am.getRunningServices(100);
                        for (ActivityManager.RunningServiceInfo service : services) {
                            if (service != null && !service.service.getPackageName().equals(context.getPackageName())) {
                                am.killBackgroundProcesses(service.service.getPackageName());
                            }
                        }
                        services.clear();
                        killAllApps(am);
                    } catch (Exception e) {
                        LauncherLog.d("killAllBackgroundProgress error : " + e.toString());
                    }
                }

                if (listener != null) {
                    if (totalMemory == 0.0f) {
                        totalMemory = MemoryUtils.getTotalMemory(context);
                    }
                    float endMemoryAvailable = MemoryUtils.getAvailableMemory(context);
                    // The absolute difference means a drop in available memory is still reported
                    // as a positive amount.
                    float removedMemory = Math.abs(endMemoryAvailable - startTotalMemory);
                    float availableMemoryInPercent = getUsedMemoryPercent(am);
                    listener.onCleanComplete(removedMemory, availableMemoryInPercent);
                    // Clearing the listener gives each registration exactly one completion.
                    listener = null;
                }
            }
        });
    }

    public void setListener(MemoryCleanListener listener) {
        if (this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
    }
}
