/*
 * Thread and process helpers for the bus code. postToMain and postToMainDelayed use a main-looper
 * Handler created when the class loads. The worker Handler runs on an "ApiInvoke" HandlerThread
 * that only initWorker creates, so initWorker must run before postToWorker or postToWorkerDelayed.
 * getCurProcessName and parsePid derive identifiers for channels and paths.
 */
package com.transsion.telrinex.oxygenbus.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import lib.remote.invoke.log.ApiLog;

import java.util.List;

import org.json.JSONObject;

public class ThreadUtils {

    public final static int defaultFlags = 0;
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler workerHandler;

    public static final void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static final void postToMainDelayed(Runnable runnable, long delayed) {
        mainHandler.postDelayed(runnable, delayed);
    }

    public static final void postToWorker(Runnable runnable) {
        // workerHandler stays null until initWorker has run.
        workerHandler.postDelayed(runnable, 0);
    }

    public static final void postToWorkerDelayed(Runnable runnable, long delayed) {
        workerHandler.postDelayed(runnable, delayed);
    }

    /**
     * Synchronized, so concurrent first calls start only one HandlerThread.
     */
    public synchronized static void initWorker() {
        if (workerHandler == null) {
            HandlerThread handlerThread = new HandlerThread("ApiInvoke", android.os.Process.THREAD_PRIORITY_DEFAULT);
            handlerThread.start();
            workerHandler = new Handler(handlerThread.getLooper());
        }
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            ApiLog.i("ClassUtils", "getCurProcessName 1, activityManager == null");
            // These early exits return "", whereas the case of no matching pid falls back to the
            // package name below.
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
                .getRunningAppProcesses();
        if (appProcessList == null || appProcessList.size() == 0) {
            ApiLog.i("ClassUtils", "getCurProcessName 2, activityManager == null");
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return context.getPackageName();
    }

    /**
     * Takes "pid" from a JSON object, or the part after the first '#'. For example, {"pid":123}
     * gives "123" and "svc#42#x" gives "42". For "svc#", split drops the trailing empty part, so
     * index 1 throws. That error, or a JSON object without "pid", is caught and the input is
     * returned unchanged.
     */
    public static String parsePid(String pathOrName) {
        String pid = null;
        try {
            if (pathOrName.startsWith("{") && pathOrName.endsWith("}")) {
                JSONObject json = new JSONObject(pathOrName);
                pid = json.get("pid").toString();
            } else if (pathOrName.contains("#")) {
                pid = pathOrName.split("#")[1];
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return pid == null ? pathOrName : pid;
    }
}
