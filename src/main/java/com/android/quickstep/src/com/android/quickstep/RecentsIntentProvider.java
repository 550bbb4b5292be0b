package com.android.quickstep.src.com.android.quickstep;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.PrintWriter;
import java.util.function.Consumer;

/**
 * Finds where recents is shown: in this launcher when it is the default home, else in the home
 * app that the user chose (recents is then started on its own). Listeners hear when that changes.
 */
public class RecentsIntentProvider {

    private final Context context;
    private final DeviceProfileProvider deviceState;
    private final Intent homeIntent;
    private final Intent overviewIntent;
    private final BroadcastReceiver packageReceiver;
    private Consumer<Boolean> overviewChangeListener;
    private boolean homeAndOverviewSame;

    public RecentsIntentProvider(Context context, DeviceProfileProvider deviceState) {
        this.context = context;
        this.deviceState = deviceState;
        homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overviewIntent = new Intent(homeIntent).setPackage(context.getPackageName());
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                updateOverviewTargets();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
        updateOverviewTargets();
    }

    private void updateOverviewTargets() {
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(homeIntent).setComponent(null), PackageManager.MATCH_DEFAULT_ONLY);
        boolean same = home == null || home.activityInfo == null
                || context.getPackageName().equals(home.activityInfo.packageName);
        ComponentName homeComponent = home == null || home.activityInfo == null ? null
                : new ComponentName(home.activityInfo.packageName, home.activityInfo.name);
        homeIntent.setComponent(homeComponent);
        if (same != homeAndOverviewSame) {
            homeAndOverviewSame = same;
            if (overviewChangeListener != null) {
                overviewChangeListener.accept(same);
            }
        }
    }

    public void setOverviewChangeListener(Consumer<Boolean> listener) {
        overviewChangeListener = listener;
    }

    public void onSystemUiStateChanged() {
        updateOverviewTargets();
    }

    /** Whether this launcher is the default home, so that recents is shown in it. */
    public boolean isHomeAndOverviewSame() {
        return homeAndOverviewSame;
    }

    public ActiveTaskHolder getActivityInterface() {
        return LauncherInterface.INSTANCE;
    }

    public Intent getOverviewIntent() {
        return overviewIntent;
    }

    public Intent getHomeIntent() {
        return homeIntent;
    }

    /** Whether the activity declares that it handles all the configuration changes in diff. */
    public boolean canHandleConfigChanges(ComponentName component, int configDiff) {
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(component, 0);
            return (info.getRealConfigChanged() & configDiff) == configDiff;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onDestroy() {
        context.unregisterReceiver(packageReceiver);
    }

    public void dump(PrintWriter pw) {
        pw.println("OverviewComponentObserver:");
        pw.println("  isHomeAndOverviewSame=" + homeAndOverviewSame);
        pw.println("  homeIntent=" + homeIntent);
        pw.println("  overviewIntent=" + overviewIntent);
        pw.println("  userUnlocked=" + deviceState.isUserUnlocked());
    }
}
