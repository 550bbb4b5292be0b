/*
 * Counts time across launcher checks toward a two-minute threshold and remembers whether the hint
 * was already shown. State is static, shared by the whole process, and persisted in the
 * "HideAppsConfigSp" preferences. loadTotalResumeTime must run before shouldShowPrompt so the
 * saved total and the threshold are in place.
 */
package com.transsion.xlauncher.hide.prompt;

import android.content.Context;
import android.content.SharedPreferences;

import app.config2.LauncherFlags;
import app.systembar.ScreenUtils;

public class EnterPromptTimer {
    private static long lastResumeTime;
    private static long totalResumeTime;

    private static long showThresholdMillis;

    public static void onPrepare(Context context) {
    }

    public static void loadTotalResumeTime(Context context) {
        totalResumeTime = getPrefs(context).getLong("HideAppsEnterPromptDlgAutShowTotalResumeTimeKey", 0);
        // Threshold in milliseconds: 120000 ms is two minutes.
        showThresholdMillis = 120000; //2 min
    }


    /**
     * Adds the time since the previous call to the stored total and reports whether it exceeds the threshold.
     */
    public static boolean shouldShowPrompt(Context context) {
        // The first call in a process only starts the clock and never reports ready.
        if (lastResumeTime == 0) {
            lastResumeTime = System.currentTimeMillis();
            return false;
        }

        // Adds wall-clock time between calls; e.g. calls at 0 s, 50 s and 130 s give a total of
        // 130000 ms, which exceeds 120000 on the third call.
        totalResumeTime += System.currentTimeMillis() - lastResumeTime;
        lastResumeTime = System.currentTimeMillis();

        getPrefs(context).edit().putLong("HideAppsEnterPromptDlgAutShowTotalResumeTimeKey", totalResumeTime).apply();
        return (totalResumeTime > showThresholdMillis);
    }

    public static boolean isAutoShowEnabled(Context context) {
        // Debug mode makes this true, which blocks the prompt in canShowPrompt.
        return LauncherFlags.debugMode || getPrefs(context).getBoolean("HideAppsEnterPromptDlgAutShowKey", false);
    }

    public static void markAutoShown(Context context) {
        getPrefs(context).edit().putBoolean("HideAppsEnterPromptDlgAutShowKey", true).apply();
    }

    public static SharedPreferences getPrefs(Context context) {
        return ScreenUtils.getStorageContext(context, "HideAppsConfigSp")
                .getSharedPreferences("HideAppsConfigSp", Context.MODE_PRIVATE);
    }
}
