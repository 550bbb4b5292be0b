/*
 * Bound service that hands each binder request an OverlayStub while tying this process to one
 * launcher process. The pid from the first bind is kept in a static field, and a later bind
 * carrying a different pid kills this process. On destroy the process kills itself unless the
 * lookup throws or it finds a running process with this package's name and the kept pid.
 */
package com.bravotix.zeroscreen.overlay.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.util.ZLog;

import app.util.CommonUtils;
import app.remoteconfig.OverlayStub;

import java.util.List;

public class OverlayScreenService extends Service {
    private OverlayStub binder;
    /**
     * Static, so every binding in this process sees it; -1 means no launcher has bound yet.
     */
    public static int launcherPid = -1;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            // Falls back to 0 when the intent has no launcher_pid extra, so a bind without the
            // extra counts as pid 0.
            int launcherPid = intent.getIntExtra("launcher_pid", 0);
            ZLog.i("Overlay_ScreenService", " OverlayScreenService onBind()--> sLauncherPid: " + OverlayScreenService.launcherPid + ",launcherPid = " + launcherPid);
            // Only the launcher process that bound first is served; another launcher pid ends this process
            if (OverlayScreenService.launcherPid == -1) {
                OverlayScreenService.launcherPid = launcherPid;
            } else if (OverlayScreenService.launcherPid != launcherPid) {
                android.os.Process.killProcess(android.os.Process.myPid());
                return null;
            }
        }
        ZLog.i("Overlay_ScreenService", " OverlayScreenService onBind()--> sLauncherPid: " + OverlayScreenService.launcherPid);
        getApplicationContext();
        // A new stub is made on every bind, replacing the one held before.
        binder = new OverlayStub();
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZLog.i("Overlay_ScreenService", " OverlayScreenService onDestroy()-->");
        // Despite its name, true means the launcher was found or the lookup failed, and the
        // process is then kept.
        boolean isKillZeroscreen = false;
        String packageName = this.getPackageName();
        // If the bound launcher process can no longer be found, this process ends itself
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : procList) {
                ZLog.i("Overlay_ScreenService", " isRunningTaskExist RunningAppProcessInfo()-->processName : " + appProcessInfo.processName + " , pid: " + appProcessInfo.pid + " ,sLauncherPid: " + OverlayScreenService.launcherPid);
                if (appProcessInfo.processName.equals(packageName) && OverlayScreenService.launcherPid == appProcessInfo.pid) {
                    isKillZeroscreen = true;
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.zLogErrorException(" Exception :", e, "Overlay_ScreenService");
            // A failed lookup is treated like a found launcher, so an exception never ends the
            // process.
            isKillZeroscreen = true;
        }
        if (!isKillZeroscreen) {
            //can not find  clientprocess
            ZLog.i("Overlay_ScreenService", " killProcess zeroscreen pid = " + android.os.Process.myPid());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ZLog.i("Overlay_ScreenService", " OverlayScreenService onUnbind()-->");
        return super.onUnbind(intent);
    }
}
