/*
 * Tracks whether the launcher must wait for user unlock, and handles the work after unlock. The
 * wait check is true only while a device-protected preference for direct boot mode is unset and
 * the user is still locked. updateWaitUserUnlocked stores that preference, clears the shared
 * static flag and queues a theme backup. reloadLauncherUserUnlock passes each listed preference
 * name to ItelUtils.getStorageContext, then posts the reload callback to the main executor.
 */
package com.android.launcher3.directboot;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.BackgroundExecutor;

import app.launcher.util.ItelUtils;
import app.util.CommonUtils;
import com.transsion.theme.common.util2.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class DirectBootHelper {
    /**
     * Result of the last launcherCreateWaitUserUnlocked call; false until that runs.
     */
    public static boolean waitingOnCreate = false;
    /**
     * Set by initWaitUserUnlocked, cleared by updateWaitUserUnlocked and read by
     * needWaitUserUnlocked and the list factories; false until initialized.
     */
    public static boolean waitingUserUnlock = false;
    // Preference files copied when the user unlocks
    private static final ArrayList<String> syncedPrefsNames = new ArrayList<>();

    static {
        syncedPrefsNames.add("com.android.launcher3.prefs");
        syncedPrefsNames.add("com.android.launcher3.device.prefs");
        syncedPrefsNames.add("xlauncher_preferences");
        syncedPrefsNames.add("online_config_preferences");
        syncedPrefsNames.add("database_preferences");
        syncedPrefsNames.add("com.android.launcher3.managedusers.prefs");
        syncedPrefsNames.add("AppLaunchCount_new");
        syncedPrefsNames.add("tips_preferences");
    }

    /**
     * Copies the applied theme file into device-protected storage, then stores the copy's path in
     * place of the old one. A stored path <external files dir>/a.zip is copied to
     * <device-protected files dir>/a.zip.
     */
    @WorkerThread
    public static void backupCeTheme(Context context) {

        Context appContext = context.getApplicationContext();

        SharedPreferences sp = ItelUtils.getDirectBootSp(appContext, "theme_using_info");
        String themeFilepath = sp.getString("theme_using_filepath", "");
        Log.d("DirectBootHelper -- ", "backupAppliedCeTheme path = " + themeFilepath);

        File dir = appContext.getExternalFilesDir(null);
        // Only a theme file inside the external files dir is copied
        if (TextUtils.isEmpty(themeFilepath) || dir == null || !themeFilepath.startsWith(dir.toString())) {
            return;
        }

        Context ctx = appContext.createDeviceProtectedStorageContext();
        String themeFilename = new File(themeFilepath).getName();
        String destFilePath = CommonUtils.appendTwoStrings(
                new StringBuilder().append(ctx.getFilesDir().getPath()), File.separator, themeFilename);

        boolean result = FileUtil.copyFile(themeFilepath, destFilePath);
        CommonUtils.logDebugConcat("backupAppliedCeTheme backupPath = ", destFilePath,
                "DirectBootHelper -- ");

        if (result) {
            // Only a successful copy changes the stored path; commit writes synchronously on this
            // worker thread.
            sp.edit().putString("theme_using_filepath", destFilePath).commit();
        }

        CommonUtils.logDebugBoolean("backupAppliedCeTheme result = ", result,
                "DirectBootHelper -- ");
    }

    /**
     * Must run before needWaitUserUnlocked is relied on, since that method only returns the cached
     * flag.
     */
    public static void initWaitUserUnlocked(Context context) {
        waitingUserUnlock = isWaitUserUnlocked(context);
        CommonUtils.logDebugBoolBuilder(CommonUtils.newBuilderWithString("initWaitUserUnlocked" +
                " sWaitUserUnlocked = "), waitingUserUnlock, "DirectBootHelper -- ");
    }

    /**
     * A null context yields false.
     */
    private static boolean isWaitUserUnlocked(Context ctx) {
        if (ctx == null) {
            return false;
        }

        Context dContext = ctx.createDeviceProtectedStorageContext();
        SharedPreferences sharedPrefs = dContext.getSharedPreferences("boot_mode_preferences",
                Context.MODE_PRIVATE);
        // The preference defaults to false, so waiting is possible until updateWaitUserUnlocked
        // stores true; after that this returns false.
        boolean shouldWaitDirectBoot = !sharedPrefs.getBoolean("direct_boot_mode", false);

        return shouldWaitDirectBoot && ItelUtils.isUserLocked(ctx);
    }

    public static void reloadLauncherUserUnlock(Context context, LauncherModel.ModelCallbacksImpl callback) {
        Log.d("DirectBootHelper -- ", "reloadLauncherUserUnlock copySp start");
        // The loop runs to the end before the callback is posted, so the reload starts after every
        // name is handled.
        for (String name : syncedPrefsNames) {
            ItelUtils.getStorageContext(context, name);
        }
        Log.d("DirectBootHelper -- ", "reloadLauncherUserUnlock copySp end");

        BindCallbackRunnable bindCallbackRunnable
                = new BindCallbackRunnable(callback);

        ComponentName appCn = LauncherModel.sLauncherComponent;
        // The callback runs on the main executor; BindCallbackRunnable skips a null callback.
        BackgroundExecutor.MAIN_EXECUTOR.execute(bindCallbackRunnable);
    }

    /**
     * Stores its result in waitingOnCreate, kept apart from waitingUserUnlock, and returns it.
     */
    public static boolean launcherCreateWaitUserUnlocked(Context context) {
        waitingOnCreate = isWaitUserUnlocked(context);

        CommonUtils.logDebugBoolBuilder(CommonUtils.newBuilderWithString("launcherCreateWaitUserUnlocked" +
                " sOnCreateWaitUserUnlocked = "), waitingOnCreate, "DirectBootHelper -- ");

        return waitingOnCreate;
    }

    /**
     * Does not re-check storage; from is only logged.
     */
    public static boolean needWaitUserUnlocked(String from) {
        Log.d("DirectBootHelper -- ", CommonUtils.newBuilderWithString("needWaitUserUnlocked " +
                "sWaitUserUnlocked = ").append(waitingUserUnlock).append(" >> from = ").append(from)
                .toString());
        return waitingUserUnlock;
    }

    public static void updateWaitUserUnlocked(Context context) {
        Context ctx = context.createDeviceProtectedStorageContext();
        // The preference is written asynchronously, but the flag below is cleared at once, so
        // needWaitUserUnlocked returns false right after this call.
        ctx.getSharedPreferences("boot_mode_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("direct_boot_mode", true).apply();
        waitingUserUnlock = false;

        Log.d("DirectBootHelper -- ", CommonUtils.newBuilderWithString("updateWaitUserUnlocked sWaitUserUnlocked = ")
                .append(waitingUserUnlock).toString());

        // The file copy in backupCeTheme runs on the thread pool, off the calling thread.
        ThemeBackupRunnable themeBackupRunnable = new ThemeBackupRunnable(context);
        Utilities.THREAD_POOL_EXECUTOR.execute(themeBackupRunnable);
    }

}
