package com.transsion.xlauncher.unread;

import android.content.ContentResolver;
import android.provider.Settings;

import com.android.launcher3.LauncherAppState;

/**
 * The system's badge and do-not-disturb settings as the unread badges read them.
 */
public class UnreadBadgeHelper2 {
    private static int sZenMode = -1;

    /** UnreadBadgeHelper.NUMBER while notification badges are on in the system, else NONE. */
    public static int getUnReadBadgeMode() {
        ContentResolver resolver = LauncherAppState.getAppContext().getContentResolver();
        return Settings.Secure.getInt(resolver, "notification_badging", 1) == 1
                ? UnreadBadgeHelper.NUMBER : UnreadBadgeHelper.NONE;
    }

    /** Reads the do-not-disturb mode; false when it changed since the last call. */
    public static boolean updateDisturbMode() {
        ContentResolver resolver = LauncherAppState.getAppContext().getContentResolver();
        int zenMode = Settings.Global.getInt(resolver, "zen_mode", 0);
        boolean unchanged = zenMode == sZenMode;
        sZenMode = zenMode;
        return unchanged;
    }
}
