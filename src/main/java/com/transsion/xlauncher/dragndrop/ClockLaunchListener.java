package com.transsion.xlauncher.dragndrop;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.android.launcher3.compat.PinItemRequestCompat;
import com.android.launcher3.compat.ShortcutConfigActivityInfo;

/**
 * The shortcut that an app asks to pin (a shortcut pin request), offered in the add-item dialog
 * like a shortcut config entry: its app, user, label and icon come from the requested shortcut.
 */
public class ClockLaunchListener extends ShortcutConfigActivityInfo {

    private final ShortcutInfo shortcut;
    private final Context context;

    public ClockLaunchListener(PinItemRequestCompat request, Context context) {
        super(null);
        this.shortcut = request.getShortcutInfo();
        this.context = context;
    }

    @Override
    public ComponentName getComponent() {
        // A pinned shortcut may name no activity; its package still identifies the app.
        return shortcut.getActivity() != null ? shortcut.getActivity()
                : new ComponentName(shortcut.getPackage(), shortcut.getId());
    }

    @Override
    public UserHandle getUser() {
        return shortcut.getUserHandle();
    }

    @Override
    public CharSequence getLabel() {
        return shortcut.getShortLabel();
    }

    /** The shortcut's icon at the screen's density, null when the app gives none. */
    public Drawable getIcon() {
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        try {
            return launcherApps.getShortcutIconDrawable(shortcut,
                    context.getResources().getDisplayMetrics().densityDpi);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
