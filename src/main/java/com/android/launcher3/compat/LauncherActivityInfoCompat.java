package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * A launchable activity of one user: the platform's, or one of the launcher's own virtual
 * entries.
 */
public abstract class LauncherActivityInfoCompat {

    public abstract ComponentName getComponentName();

    public abstract UserHandleCompat getUser();

    public abstract CharSequence getLabel();

    /** The activity's icon for the given density, 0 for the display's own. */
    public abstract Drawable getIcon(int density);

    public abstract ApplicationInfo getApplicationInfo();

    public abstract long getFirstInstallTime();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getComponentName() + " " + getUser() + ")";
    }
}
