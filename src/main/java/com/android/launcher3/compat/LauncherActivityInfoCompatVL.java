package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.drawable.Drawable;

/**
 * A launchable activity as the platform's LauncherApps reports it.
 */
public class LauncherActivityInfoCompatVL extends LauncherActivityInfoCompat {
    private final LauncherActivityInfo mInfo;

    LauncherActivityInfoCompatVL(LauncherActivityInfo info) {
        mInfo = info;
    }

    /** The activity the intent starts for the user; null when none is enabled. */
    public static LauncherActivityInfoCompat create(Context context, UserHandleCompat user, Intent intent) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserHandleCompat u = user == null ? UserHandleCompat.myUserHandle() : user;
        LauncherActivityInfo info = launcherApps.resolveActivity(intent, u.getUser());
        return info == null ? null : new LauncherActivityInfoCompatVL(info);
    }

    @Override
    public ComponentName getComponentName() {
        return mInfo.getComponentName();
    }

    @Override
    public UserHandleCompat getUser() {
        return UserHandleCompat.fromUser(mInfo.getUser());
    }

    @Override
    public CharSequence getLabel() {
        return mInfo.getLabel();
    }

    @Override
    public Drawable getIcon(int density) {
        return mInfo.getIcon(density);
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return mInfo.getApplicationInfo();
    }

    @Override
    public long getFirstInstallTime() {
        return mInfo.getFirstInstallTime();
    }
}
