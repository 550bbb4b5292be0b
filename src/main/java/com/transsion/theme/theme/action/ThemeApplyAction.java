/*
 * Applies the theme described by a ThemeApplyEvent and manages the UI around it. applyTheme checks
 * on the calling thread that no apply is running, that the ThemeEventDispatcher has a listener and
 * does not report isListenerReady, and that storage suffices. It then calls startApply, which sets
 * the shared ThemeManager loading flag, and runs ApplyThemeTask on the thread pool. The task
 * records the theme in settings and history, copies the file into app storage and applies it. It
 * then posts to MainHandler, whose main-thread handleMessage calls finishApply to clear the flag,
 * notify the callback and finish the activity.
 */
package com.transsion.theme.theme.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.StringRes;
import com.transsion.theme.ThemeEventDispatcher;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.themeprefs.ThemeHistoryUtils;
import com.transsion.theme.themeprefs.TrialThemeInfo;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.theme.presenter.ReleaseCallback;

import ui.dialog.ProgressDialogs;
import app.systembar.ScreenUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ThemeApplyAction implements ReleaseCallback {

    /**
     * Created by showApplyDialog and cleared only when it is dismissed while showing.
     */
    private ProgressDialog progressDialog;
    private Context appContext;
    /**
     * Held weakly, so the pool task does not keep the Activity reachable. It is null after the
     * Context constructor.
     */
    private WeakReference<Activity> activityRef;

    private ThemeApplyEvent applyEvent;
    private MainHandler handler;

    public ThemeApplyAction(Activity activity, ThemeApplyEvent event) {
        appContext = activity.getApplicationContext();
        activityRef = new WeakReference<>(activity);
        applyEvent = event;
        handler = new MainHandler();
    }

    /**
     * Without an Activity, getActivity returns null: no dialog appears and nothing is finished.
     * refreshThemeView then acts only in default theme mode, where it uses ThemeManager's context.
     */
    public ThemeApplyAction(Context context, ThemeApplyEvent event) {
        appContext = context.getApplicationContext();
        applyEvent = event;
        handler = new MainHandler();
    }

    private void refreshThemeView() {
        Context activity;
        if(ThemeConfig.defaultThemeMode) {
            activity = ThemeManager.getContext();
        } else {
            activity = getActivity();
        }

        if(activity != null) {
            EnvironmentUtil.backToHomeWithApply(activity, true);
        }
    }

    private void finishActivityIfNeeded() {
        if(applyEvent.autoFinishActivity) {
            Activity currentActivity = getActivity();
            if(currentActivity != null) {
                currentActivity.finish();
            }
        }
    }

    /**
     * A dialog that exists but is not showing is kept, so showApplyDialog will not create another.
     */
    private void dismissApplyDialog() {
        if(progressDialog != null && progressDialog.isShowing()) {
            if (DebugConfig.debugEnabled) Log.d("ThemeApplyAction","finishSetThemeDialog");

            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private Activity getActivity() {
        if(activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    private void showApplyDialog() {
        try {
            if(progressDialog == null && getActivity() != null) {
                progressDialog = ProgressDialogs.showProgressDialog(getActivity(),
                        appContext.getResources().getString(StringRes.text_theme_loading_tip));
                progressDialog.show();
            }
        } catch (Exception e) {
            if (DebugConfig.debugEnabled) Log.e("ThemeApplyAction","showSetThemeDialog failed " + e);
        }
    }

    /**
     * Writes the applied theme to Settings.Secure as custom_theme_type and custom_theme_name, then
     * records it through ThemePathUtils. The type is 1 for a path containing system/theme/ or
     * product/theme/, else 0. The name is taken from the file name cut at its first dot, so
     * /system/theme/Ocean_dark.apk gives type 1 and name dark. With no underscore or an empty
     * path, the name stays default_theme in default theme mode and "" otherwise. saveUsedTheme
     * runs even if the settings write fails.
     */
    public static void saveThemeUsingInfo(Context context, String pkgName, String path) {
        try {
            String type = ThemeConfig.defaultThemeMode ? "default_theme" : "";
            int state = 0;
            if(!TextUtils.isEmpty(path)) {
                state = path.contains("system/theme/") || path.contains("product/theme/") ? 1 : 0;
                File themeFile = new File(path);
                String themeName = themeFile.getName();
                int index = themeName.indexOf(".");
                // A file name starting with a dot (index 0) is kept whole.
                if(index > 0) {
                    themeName = themeName.substring(0, index);
                }
                // The theme name is the last underscore-separated part of the file name.
                String[] themes;
                themes = themeName.split("_");
                if(themes != null && themes.length > 1) {
                    type = themes[themes.length - 1];
                }
            }
            if (DebugConfig.debugEnabled) Log.d("ThemeApplyAction","saveThemeUsingInfo themeName = " + type);
            Settings.Secure.putInt(context.getContentResolver(),"custom_theme_type", state);
            Settings.Secure.putString(context.getContentResolver(),"custom_theme_name", type);

        } catch (Exception e) {
            if (DebugConfig.debugEnabled) Log.e("ThemeApplyAction","saveThemeUsingInfo putString error " + e);
        }

        ThemePathUtils.saveUsedTheme(context, pkgName, path);

    }

    /**
     * Dismisses the dialog that finishApply leaves open when autoFinishActivity is set, as long as
     * the event shows dialogs.
     */
    @Override
    public void onRelease() {
        if(applyEvent.showDialog) {
            dismissApplyDialog();
        }
    }

    /**
     * Runs on the thread pool and changes the shared event: it fills in themeFileName, and after a
     * successful copy themeFilePath, before passing the final path to FileUtils.applyThemeFiles.
     */
    private class ApplyThemeTask implements Runnable {

        private void sendThemeChangedBroadcast(final String themeFilePath, final String packageName) {
            Intent intent = new Intent("com.infinix.xui_theme.ACTION_THEME_CHANGED");
            intent.putExtra("theme_themepath", themeFilePath);
            intent.putExtra("theme_themepkgname", packageName);
            appContext.sendBroadcast(intent);
        }

        @Override
        public void run() {

            ThemeApplyEvent event = applyEvent;
            saveThemeUsingInfo(appContext, event.themePkgName, event.themeFilePath);

            // The theme-changed broadcast is sent only when protected storage is off.
            if(!ThemeConfig.protectedStorage) {
                sendThemeChangedBroadcast(event.themeFilePath, event.themePkgName);
            }

            if(TextUtils.isEmpty(event.themeFileName) && FileUtils.isThemeFile(event.themeFilePath)) {
                event.setThemeFileName(new File(event.themeFilePath).getName());
            }

            // Files of an earlier trial theme are deleted before the new theme is recorded as a
            // trial or normal theme.
            if(ThemeHistoryUtils.isTrialTheme(appContext)) {
                TrialThemeInfo trialInfo = ThemeHistoryUtils.getTrialThemeInfo();
                if(trialInfo != null) {
                    FileUtils.deletePath(trialInfo.getRootPath());
                    FileUtils.deletePath(trialInfo.getUsedPath());
                }
            }

            if(applyEvent.useLocal) {
                ThemeHistoryUtils.saveTrialTheme(appContext, event.themeDir, event.themeFilePath, event.themeId, false);
            } else {
                ThemeHistoryUtils.saveNormalTheme(appContext, event.themeFilePath, event.themePkgName,
                        event.themeFileName, event.themeType, event.themeId, false);
            }

            // A non-system theme is copied into the app's files directory, the device-protected
            // one when protectedStorage is set, replacing the copy installed there before.
            if(!Utilities.isSystemThemePath(event.themeFilePath)) {
                String installedThemePath = null;
                String themePath;
                if(ThemeConfig.protectedStorage) {
                    Context deContext = ScreenUtils.getDeviceProtectedContext(appContext);
                    themePath = deContext.getFilesDir().getPath();
                    // The old installed path is looked up only when the new file is not already
                    // inside that directory, so re-applying a stored file does not delete it.
                    if(!event.themeFilePath.startsWith(themePath)) {
                        installedThemePath = FileUtils.getCurrentThemeApkPath(deContext);
                    }
                } else {
                    themePath = appContext.getFilesDir().getPath();
                    installedThemePath = FileUtils.getCurrentThemeApkPath(appContext);
                }

                // The old file is removed only if it lies inside themePath and is not
                // ItelTheme.apk.
                if(!TextUtils.isEmpty(installedThemePath) && !TextUtils.isEmpty(themePath)
                        && installedThemePath.startsWith(themePath) && !installedThemePath.contains("ItelTheme.apk")) {
                    File oldTheme = new File(installedThemePath);
                    if(oldTheme.exists()) {
                        oldTheme.delete();
                    }
                }

                if (!TextUtils.isEmpty(event.themeFilePath) && !TextUtils.isEmpty(event.themeFileName) &&
                        !TextUtils.isEmpty(themePath) && !event.themeFilePath.startsWith(themePath)) {
                    String toPath = themePath + File.separator + event.themeFileName;
                    boolean copySuccess = FileUtils.copyFile(event.themeFilePath, toPath);
                    // If the copy fails, the original path is kept and applied as it is.
                    if(copySuccess) {
                        event.setThemeFilePath(toPath);
                    }
                }
            }

            FileUtils.applyThemeFiles(appContext, event.themePkgName, event.themeFilePath,
                    event.themeType, event.silent, false);

            ThemeEventDispatcher.getInstance().loadData();
            // The empty message reaches MainHandler on the main looper, where finishApply runs
            // whatever the apply result was.
            if(handler != null) {
                handler.obtainMessage().sendToTarget();
            }

        }
    }

    /**
     * The early returns skip startApply and leave the loading flag untouched. The two listener
     * checks show a failure toast, optionally refresh the view and finish the activity. Low
     * storage only shows the no-space dialog, and only when an Activity is available.
     */
    public void applyTheme() {
        if (DebugConfig.debugEnabled) Log.d("ThemeApplyAction","applyTheme mApplyEvent =" + applyEvent);
        // A call made while another apply holds the loading flag is dropped with only a log line.
        if(ThemeManager.isThemeLoading()) {
            Log.d("ThemeApplyAction","applyTheme ThemeLoading");
            return;
        }
        if(!ThemeEventDispatcher.getInstance().hasListener()) {
            if (DebugConfig.debugEnabled) Log.d("ThemeApplyAction", "applyTheme failed listener is not exist ");
            if (applyEvent.showToast) {
                ToastUtils.showToastResId(StringRes.theme_setting_failed);
            }
            if(applyEvent.refreshActivity) {
                refreshThemeView();
            }
            finishActivityIfNeeded();
            return;
        }

        if(ThemeEventDispatcher.getInstance().isListenerReady()) {
            if (DebugConfig.debugEnabled) Log.d("ThemeApplyAction", "applyTheme failed workspace loading");
            if (applyEvent.showToast) {
                ToastUtils.showMessageResId(StringRes.theme_setting_failed);
            }
            if(applyEvent.refreshActivity) {
                refreshThemeView();
            }
            finishActivityIfNeeded();
            return;
        }

        if(!EnvironmentUtil.hasEnoughStorage()) {
            if(getActivity() != null) {
                EnvironmentUtil.showNoSpaceDialog(getActivity());
            }
            return;
        }

        startApply();
        ThreadManager.executeOnPool(new ApplyThemeTask());
    }

    /**
     * Runs on the main thread through MainHandler. The dialog is dismissed here only when the
     * activity will not be finished; otherwise onRelease dismisses it.
     */
    public void finishApply() {
        ThemeManager.setThemeLoading(false);
        if(applyEvent.refreshActivity) {
            refreshThemeView();
        }
        ThemeEventDispatcher.getInstance().cancelRequests();
        if(applyEvent.showToast) {
            ToastUtils.showToastResId(StringRes.theme_setting_succeed);
        }
        if(applyEvent.showDialog && !applyEvent.autoFinishActivity) {
            dismissApplyDialog();
        }

        finishActivityIfNeeded();

        if (applyEvent.callback != null) {
            applyEvent.callback.onApplyFinished();
        }
    }

    /**
     * Must run before the pool task: it sets the loading flag that turns away further applyTheme
     * calls until finishApply clears it.
     */
    public void startApply() {
        ThemeManager.setThemeLoading(true);
        if(applyEvent.showDialog) {
            showApplyDialog();
        }
        ThemeEventDispatcher.getInstance().requestRefresh();
        if (applyEvent.callback != null) {
            applyEvent.callback.onApplyStarted();
        }
    }

    class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            finishApply();
        }
    }
}
