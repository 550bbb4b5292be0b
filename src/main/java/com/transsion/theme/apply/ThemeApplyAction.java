/*
 * Before applying, applyTheme checks in order that no theme is already loading, that the model
 * holder has a callback, that the workspace is not loading, and that storage is sufficient. If all
 * pass it sets the global loading flag, shows the dialog, reloads the model and runs
 * ApplyRunnable. ApplyRunnable writes settings and shared preferences, may copy the theme file
 * into device-protected storage, saves the using info and posts to the handler. onApplyFinished
 * then clears the loading flag, refreshes the theme, shows the result and fires the callback. The
 * runnable rewrites fields of the shared event object.
 */
package com.transsion.theme.apply;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.ThemeModelHolder;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.applyhost.DiyThemeMarker;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.themeprefs.TrialThemeInfo;
import app.launcher.util.ItelUtils;
import app.analytics.AnalyticsEvents;
import app.theme.dialog.ProgressDialogs;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Applies the theme described by a ThemeApplyEvent. Guards run on the calling thread, the file and
 * settings work runs on the ThemeThreadUtils pool, and completion comes back to the main thread
 * through the handler.
 */
public class ThemeApplyAction implements DiyThemeMarker {
    /**
     * Application context, used on the worker thread so the activity is not held there.
     */
    private Context appContext;
    private ProgressDialog loadingDialog;
    private ApplyHandler handler;
    /**
     * Stays null when built from the Context constructor; then no loading dialog, no no-space
     * dialog and no activity finish can happen.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Shared with the caller; ApplyRunnable may fill in themeIdString and themeFileName and
     * replace themeFilePath.
     */
    private ThemeApplyEvent applyEvent;

    private class ApplyRunnable implements Runnable {

        @Override
        public void run() {
            // The same object as the caller's event, not a copy, so the fields set below stay set
            // on it.
            ThemeApplyEvent future = ThemeApplyAction.this.applyEvent;
            if (TextUtils.isEmpty(future.themeIdString)) {
                String themeFilePath = future.themeFilePath;
                // A parsed version of 0 means none was found and the id string stays empty; for
                // example, a version of 12 gives "12".
                int defaultTheme = com.transsion.theme.theme.model.ThemeUtils.parseThemeVersion(new File(themeFilePath).getName());
                future.themeIdString = defaultTheme != 0 ? "" + defaultTheme : "";
            }
            // Runs before the file is moved below, so the secure settings and apply state record
            // the original path.
            saveThemeUsingInfo(appContext, future.themePkgName, future.themeFilePath, future.themeIdString);
            // The file name is taken from the path only when the file exists.
            if (TextUtils.isEmpty(future.themeFileName) && FileUtil.pathExists(future.themeFilePath)) {
                future.themeFileName = new File(future.themeFilePath).getName();
            }
            SharedPreferences usingInfoSP = ItelUtils.getStorageContext(appContext, "theme_using_info")
                    .getSharedPreferences("theme_using_info", Context.MODE_PRIVATE);
            boolean isTrailTheme = usingInfoSP.getBoolean("is_trail_theme", false);
            // If the previous theme was a trial, its root and used files are deleted before the
            // new info replaces the trial keys.
            if (isTrailTheme) {
                TrialThemeInfo mUsingTrialThemeInfo = ThemeUtils.getUsingThemeInfo();
                if (mUsingTrialThemeInfo != null) {
                    FileUtil.deleteFile(mUsingTrialThemeInfo.getRootPath());
                    FileUtil.deleteFile(mUsingTrialThemeInfo.getUsedPath());
                }
            }
            if (ThemeApplyAction.this.applyEvent.trialTheme) {
                SharedPreferences.Editor editor = ItelUtils.getStorageContext(appContext, "theme_using_info")
                        .getSharedPreferences("theme_using_info", Context.MODE_PRIVATE).edit();
                editor.putString("trial_th_root_path", future.themeRootPath);
                editor.putString("trial_th_used_path", future.themeFilePath);
                editor.putInt("trial_th_id", future.themeId);
                editor.putBoolean("is_trail_theme", true);
                // commit writes synchronously on this worker thread, so the preferences are stored
                // before the next steps.
                editor.commit();
            } else {
                SharedPreferences.Editor editor = ItelUtils.getStorageContext(appContext, "theme_using_info")
                        .getSharedPreferences("theme_using_info", Context.MODE_PRIVATE).edit();
                editor.putString("nor_th_root_path", future.themeFilePath);
                editor.putString("nor_th_pkg_name", future.themePkgName);
                editor.putString("nor_th_name", future.themeFileName);
                editor.putInt("nor_th_type", future.themeType);
                editor.putInt("nor_th_id", future.themeId);
                editor.putBoolean("is_trail_theme", false);
                editor.commit();
            }

            // Move the theme file into device protected storage
            if (!Utilities2.isInProductThemeRoot(future.themeFilePath)) {
                Context deviceContext = appContext.createDeviceProtectedStorageContext();
                String destFilesPath = deviceContext.getFilesDir().getPath();
                // A file already in the device-protected files directory needs no copy.
                if (!future.themeFilePath.startsWith(destFilesPath)) {
                    // Delete the old icon pack files which is stored in device protect storage
                    String prevIconPkg = FileUtil.getThemeUsingFilePath(deviceContext);
                    // Only a previous file inside that directory is deleted, and never one whose
                    // path contains ItelTheme.apk.
                    if (prevIconPkg != null && prevIconPkg.startsWith(destFilesPath)
                            && !prevIconPkg.contains("ItelTheme.apk")) {
                        File prevIconPkgFile = new File(prevIconPkg);
                        if (prevIconPkgFile.exists()) {
                            prevIconPkgFile.delete();
                        }
                    }

                    // Copy the new icon pack files to the device protect storage
                    if (!TextUtils.isEmpty(future.themeFilePath)
                            && !TextUtils.isEmpty(future.themeFileName)) {
                        String newIconPkgPath = new StringBuilder(destFilesPath)
                                .append(File.separator).append(future.themeFileName).toString();
                        if (FileUtil.copyFile(future.themeFilePath, newIconPkgPath)) {
                            // The event's path switches to the copy only if the copy succeeds; on
                            // failure the original path is kept.
                            future.themeFilePath = newIconPkgPath;
                        }
                    }
                }
            }
            // Saved after the possible copy, so the using info points at the device-protected file
            // when one was made.
            FileUtil.saveThemeUsingInfo(appContext, future.themePkgName, future.themeFilePath,
                    future.themeType, future.keepFiles, future.themeIconStyle, future.useBackground, false);
            ThemeModelHolder.getInstance().applyTheme();
            if (handler != null) {
                // The message carries no data; any message makes ApplyHandler call onApplyFinished
                // on the main thread.
                handler.obtainMessage().sendToTarget();
            }

            Bundle data = new Bundle();
            data.putString("thm_id", future.themeIdString);
            data.putString("pg_type", "1");
            AnalyticsEvents.trackEvent("launcher_thm_set",data);
        }
    }

    /**
     * Bound to the main looper, so completion work that touches the UI runs on the main thread
     * even though the message is sent from the worker.
     */
    class ApplyHandler extends Handler {
        public ApplyHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            ThemeApplyAction.this.onApplyFinished();
        }
    }

    /**
     * Activity form: keeps the application context and only a weak reference to the activity.
     */
    public ThemeApplyAction(@NonNull Activity activity, @NonNull ThemeApplyEvent event) {
        this.appContext = activity.getApplicationContext();
        this.activityRef = new WeakReference<Activity>(activity);
        this.applyEvent = event;
        handler = new ApplyHandler();
    }

    /**
     * Context form: no activity is kept, so the dialog, the activity finish and the no-space
     * dialog are skipped.
     */
    public ThemeApplyAction(@NonNull Context context, @NonNull ThemeApplyEvent event) {
        this.appContext = context.getApplicationContext();
        this.applyEvent = event;
        handler = new ApplyHandler();
    }

    private void clearThemeState() {
        // Under the Android 12 build flag the application context is used; otherwise the activity,
        // so nothing happens once it is gone.
        Context context = BuildFlags.isAndroid12 ? ThemeManager.getAppContext() : getActivity();
        if (context != null) {
            EnvironmentUtil.backToHome(context);
        }
    }

    private void finishActivityIfNeeded() {
        if (applyEvent.autoFinishActivity) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void dismissSetThemeDialog() {
        // Skips the dismissal when the activity is no longer alive.
        if (!Utilities2.isActivityAlive(getActivity())) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (DebugConfig.debugLogEnabled)
                Log.d("ThemeApplyAction", "finishSetThemeDialog");
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Writes the theme type and name tag to secure settings and then saves the apply state. Type
     * is 1 for paths under the product theme root and 0 otherwise. The tag is the last
     * underscore-separated piece of the file name, cut at the first dot: "abc_def_blue.zip" gives
     * "abc_def" plus "blue", so the tag is "blue". A name without an underscore keeps the default
     * tag. A failed settings write is only logged, and the apply state is saved in every case.
     */
    public static void saveThemeUsingInfo(Context context, String thPkgName, String fullPath, String idString) {
        try {
            String themeNameTag = BuildFlags.isAndroid12 ? "default_theme" : "";
            int thType = 0;
            if (!TextUtils.isEmpty(fullPath)) {
                thType = Utilities2.isInProductThemeRoot(fullPath) ? 1 : 0;
                File file = new File(fullPath);
                String name = file.getName();
                int dotIndex = name.indexOf(".");
                // Requiring an index above 0 keeps a name that starts with a dot from being cut to
                // nothing.
                if (dotIndex > 0) {
                    name = name.substring(0, dotIndex);
                }
                String[] values = name.split("_");
                if (values != null && values.length > 1) {
                    themeNameTag = values[values.length - 1];
                }
            }
            if (DebugConfig.debugLogEnabled)
                Log.d("ThemeApplyAction", "saveThemeUsingInfo themeName = " +
                        themeNameTag + " >> stringId = " + idString);
            Settings.Secure.putInt(context.getContentResolver(), "custom_theme_type",
                    thType);
            Settings.Secure.putString(context.getContentResolver(), "custom_theme_name",
                    themeNameTag);
        } catch (Exception throwable) {
            if (DebugConfig.debugLogEnabled)
                Log.e("ThemeApplyAction", "saveThemeUsingInfo putString error " + throwable);
        }
        com.transsion.theme.theme.model.ThemeUtils.saveThemeApplyState(context, thPkgName, fullPath, idString);
    }

    /**
     * Apply theme file
     */
    public void applyTheme() {
        if (DebugConfig.debugLogEnabled)
            Log.d("ThemeApplyAction", new StringBuilder("applyTheme mApplyEvent =")
                    .append(applyEvent).toString());
        // A second apply while one is running is dropped with no toast, no clearing and no
        // activity finish.
        if (ThemeManager.isThemeLoading()) {
            Log.d("ThemeApplyAction", "applyTheme ThemeLoading");
            return;
        }
        // Without a model callback the apply fails at once: it shows the toast, goes home and
        // finishes the activity as the event's flags ask.
        if (!ThemeModelHolder.getInstance().hasCallback()) {
            if (DebugConfig.debugLogEnabled)
                Log.d("ThemeApplyAction", "applyTheme failed listener is not exist ");
            if (applyEvent.showResultToast) {
                ThemeUtils.showToastByResId(R.string.theme_setting_failed);
            }
            if (applyEvent.clearOnDone) {
                clearThemeState();
            }
            finishActivityIfNeeded();
            return;
        }
        // Same failure handling when the workspace is still loading.
        if (ThemeModelHolder.getInstance().isWorkspaceLoading()) {
            if (DebugConfig.debugLogEnabled)
                Log.d("ThemeApplyAction", "applyTheme failed workspace loading");
            if (applyEvent.showResultToast) {
                ThemeUtils.showToastByCode(R.string.theme_setting_failed);
            }
            if (applyEvent.clearOnDone) {
                clearThemeState();
            }
            finishActivityIfNeeded();
            return;
        }

        if (EnvironmentUtil.hasEnoughStorage()) {
            // Set before the background work starts; onApplyFinished clears it.
            ThemeManager.setThemeLoading(true);
            if (applyEvent.showLoadingDialog) {
                try {
                    // Created at most once per action, and only while an activity is available.
                    if (loadingDialog == null && getActivity() != null) {
                        String desc = appContext.getResources().getString(R.string.text_theme_loading_tip);
                        loadingDialog = ProgressDialogs.createProgressDialog(getActivity(), desc);
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled)
                        Log.e("ThemeApplyAction", "showSetThemeDialog failed " + e);
                }
            }
            ThemeModelHolder.getInstance().reloadModel();
            if (applyEvent.callback != null) applyEvent.callback.onApplyStart();
            ThemeThreadUtils.execute(new ApplyRunnable());
        } else {
            // With low storage the loading flag stays unset and only the no-space dialog is shown.
            if (getActivity() != null) {
                EnvironmentUtil.showNoSpaceDialogFinish(getActivity());
            }
        }
    }

    /**
     * Only dismisses the dialog; it does not clear the loading flag or fire the callback.
     */
    public void onApplyStopped() {
        if (applyEvent.showLoadingDialog) {
            dismissSetThemeDialog();
        }
    }

    public void onApplyFinished() {
        ThemeManager.setThemeLoading(false);
        if (applyEvent.clearOnDone) {
            clearThemeState();
        }
        ThemeModelHolder.getInstance().refreshTheme();
        if (applyEvent.showResultToast) {
            ThemeUtils.showToastByResId(R.string.theme_setting_succeed);
        }

        // The dialog is dismissed here only when the activity stays open; with auto-finish on, the
        // activity is finished next instead.
        if (applyEvent.showLoadingDialog && !applyEvent.autoFinishActivity) {
            dismissSetThemeDialog();
        }
        finishActivityIfNeeded();
        if (applyEvent.callback != null) applyEvent.callback.onApplyEnd();
        // The apply status is reset on the worker thread, after the end callback has run.
        ThemeThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                com.transsion.theme.theme.model.ThemeUtils.resetThemeApplyStatus(ThemeManager.getAppContext());
            }
        });
    }
}
