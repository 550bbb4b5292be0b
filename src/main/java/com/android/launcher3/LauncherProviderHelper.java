package com.android.launcher3;

import android.os.Bundle;

/**
 * Ids and calls of the launcher provider, for the code that rewrites many rows at once.
 */
public class LauncherProviderHelper {
    public static final ProviderCalls provider = new ProviderCalls();

    public static long generateNewId() {
        return LauncherSettings.generateItemId();
    }

    public static class ProviderCalls {
        public void callMethod(String method, String arg) {
            LauncherSettings.Global.call(method, arg);
        }

        /** The provider's answer; an empty bundle when it could not be reached. */
        public Bundle callForResult(String method, String arg, Bundle extras) {
            Bundle result = LauncherSettings.Global.call(method, arg, extras);
            return result == null ? new Bundle() : result;
        }
    }
}
