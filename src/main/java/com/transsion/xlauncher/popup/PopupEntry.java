/*
 * Wraps a platform ShortcutInfo so callers can read it on any API level. Below Nougat MR1 each
 * accessor returns a fixed fallback without touching ShortcutInfo: null, 0 or false in most cases,
 * and true for isDeclaredInManifest. getActivity also supplies the launcher's own activity for
 * some shortcuts that report none.
 */
package com.transsion.xlauncher.popup;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.quickstep.src.com.android.launcher3.uioverrides.QuickstepLauncher;

@TargetApi(Build.VERSION_CODES.N)
public class PopupEntry {
    private ShortcutInfo info;

    public PopupEntry(ShortcutInfo shortcutInfo) {
        this.info = shortcutInfo;
    }

    /**
     * A missing activity becomes a component for QuickstepLauncher when the long label equals the
     * marker string or when the shortcut belongs to this app's own package; any other shortcut
     * without an activity gets null.
     */
    public ComponentName getActivity() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            ComponentName activity = info.getActivity();
            if (activity == null && TextUtils.equals(this.getLongLabel(), "send_h5banner_shortcut_intent")) {
                activity = new ComponentName(LauncherAppState.getAppContext(), QuickstepLauncher.class);
            }
            if (activity == null && TextUtils.equals(this.getPackage(), LauncherAppState.getAppContext().getPackageName())) {
                activity = new ComponentName(LauncherAppState.getAppContext(), QuickstepLauncher.class);
            }
            return activity;
        }
        return null;
    }

    public CharSequence getDisabledMessage() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            return info.getDisabledMessage();
        }
        return null;
    }

    public String getId() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            return info.getId();
        }
        return null;
    }

    public CharSequence getLongLabel() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            return info.getLongLabel();
        }
        return null;
    }

    public String getPackage() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            return info.getPackage();
        }
        return null;
    }

    public int getRank() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            return info.getRank();
        }
        return 0;
    }

    public CharSequence getShortLabel() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            return info.getShortLabel();
        }
        return null;
    }

    public ShortcutInfo getShortcutInfo() {
        return this.info;
    }

    public UserHandleCompat getUserHandle() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            return UserHandleCompat.fromUser(info.getUserHandle());
        }
        return null;
    }

    /**
     * Unlike the other boolean accessors, this one falls back to true on older platforms.
     */
    public boolean isDeclaredInManifest() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            return info.isDeclaredInManifest();
        }
        return true;
    }

    public boolean isDynamic() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            return info.isDynamic();
        }
        return false;
    }

    public boolean isEnabled() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            return info.isEnabled();
        }
        return false;
    }

    public boolean isPinned() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            return info.isPinned();
        }
        return false;
    }

    /**
     * Delegates from Nougat on, a lower level than the other accessors check.
     */
    public String toString() {
        if (Utilities.ATLEAST_NOUGAT) {
            return this.info.toString();
        }
        return super.toString();
    }
}
