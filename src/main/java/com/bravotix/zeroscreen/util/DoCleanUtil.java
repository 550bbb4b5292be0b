package com.bravotix.zeroscreen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The phone state card's one-tap clean: stops the background processes of other apps, then
 * reports the share of memory still in use (percent).
 */
public final class DoCleanUtil {
    private static final DoCleanUtil INSTANCE = new DoCleanUtil();

    public interface onDoCleadListerner {
        void onCleanAppEnd(float finalMemory);

        void onCleadAppFail(Exception e);
    }

    private DoCleanUtil() {
    }

    public static DoCleanUtil getInstance() {
        return INSTANCE;
    }

    public void doCleadTask(Context context, onDoCleadListerner listener) {
        Context app = context.getApplicationContext();
        ThreadUtils.runOnHandlerThread(() -> {
            try {
                ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                                && process.pkgList != null) {
                            for (String pkg : process.pkgList) {
                                if (!pkg.equals(app.getPackageName()) && !isSystem(app, pkg)) {
                                    am.killBackgroundProcesses(pkg);
                                }
                            }
                        }
                    }
                }
                float used = usedMemoryPercent(am);
                ThreadUtils.runOnMainThread(() -> listener.onCleanAppEnd(used));
            } catch (Exception e) {
                ThreadUtils.runOnMainThread(() -> listener.onCleadAppFail(e));
            }
        });
    }

    private static boolean isSystem(Context context, String pkg) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    private static float usedMemoryPercent(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem <= 0 ? 0 : (info.totalMem - info.availMem) * 100f / info.totalMem;
    }
}
