package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

/**
 * An activity that creates a shortcut when it is picked from the widget list.
 */
public class ShortcutConfigActivityInfo {
    private final LauncherActivityInfo mInfo;

    public ShortcutConfigActivityInfo(LauncherActivityInfo info) {
        mInfo = info;
    }

    public ComponentName getComponent() {
        return mInfo.getComponentName();
    }

    public UserHandle getUser() {
        return mInfo.getUser();
    }

    public CharSequence getLabel() {
        return mInfo.getLabel();
    }
}
