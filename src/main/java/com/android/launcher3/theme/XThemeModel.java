/*
 * Tracks which theme the launcher uses (package name, file path, type), stores it in the
 * theme_using_info preferences and pushes it to the theme agent. loadThemeFileInfo resolves the
 * stored theme, falling back to a product or bundled default file when the path is unusable;
 * applyThemeChange calls it when needed and hands the values to the agent, and reloadTheme wraps
 * that with clearing listeners and app state. The class also takes theme-changed broadcasts,
 * applies wallpapers deferred by markWallpaperPending, and as the model callback tells the
 * listener registry when a theme update finishes.
 */
package com.android.launcher3.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.launcher3.DeviceProfileHolder;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.directboot.DirectBootHelper;
import com.transsion.launcher.Logger;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.ThemeModelHolder;
import com.transsion.theme.apply.ApplyCallback;
import com.transsion.theme.apply.ThemeApplyAction;
import com.transsion.theme.apply.ThemeApplyEvent;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.parse.pulldown.PullDownThemeParser;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.setting.SettingsHelper;

import app.memory.ActivityKiller;
import app.launcher.common.LauncherUtils;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class XThemeModel extends BroadcastReceiver implements ThemeModelHolder.ModelCallback {

    private String themePkgName = null;
    private String themeFilePath = null;
    /**
     * Type 3 gets a package-availability check in loadThemeFileInfo; the default fallbacks set 1.
     */
    private int themeType = 1; // theme type
    /**
     * Set by markWallpaperPending, consumed and cleared by applyPendingWallpaper.
     */
    private boolean wallpaperPending = false;
    /**
     * Set true after reloadTheme or a theme broadcast, or through setLoaded.
     */
    private boolean loaded = false;

    /**
     * Streams an asset into a file in 1024-byte chunks; any failure is printed and swallowed, and
     * both streams are closed in finally either way.
     */
    public static void copyAssetToFile(Context context, String sourceFileName, String destinationPath) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(sourceFileName);
            out = new FileOutputStream(new File(destinationPath));

            byte[] buf = new byte[1024];

            int len;
            while((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utilities.closeSilently(in);
            Utilities.closeSilently(out);
        }

    }

    /**
     * True only when the model exists, has callbacks, and has finished both loading and binding;
     * gates listener notification and icon refresh.
     */
    private boolean isLauncherModelReady() {
        LauncherAppState launcherAppState = LauncherAppState.getInstance();
        LauncherModel launcherModel = launcherAppState.getModel();

        return launcherModel != null
                && launcherModel.getCallbacks() != null
                && launcherModel.isModelLoaded() && launcherModel.isBindingDone();
    }

    /**
     * Compares the stored icon version (-1 if absent) with the constant 5 and stores 5 on
     * mismatch, so the first run gives -1 != 5 and true, and later calls give false until the
     * constant changes.
     */
    private boolean needsIconVersionUpdate(Context context) {
        SharedPreferences prefs = ItelUtils.getDirectBootSp(context,
                "theme_icon_version");
        int defValue = -1;
        int newIconVersion = 5;
        int lastIconVersion = prefs.getInt("theme_icon_version", defValue);
        if (newIconVersion != lastIconVersion) {
            prefs.edit().putInt("theme_icon_version", newIconVersion).apply();
            return true;
        }
        return false;
    }

    /**
     * 使用主题总接口，应用主题文件
     */
    public void applyThemeToLauncher(@NonNull Launcher launcher, ApplyCallback applyListener) {
        // Theme id -1 with the current name, path and type; auto-finish and the loading dialog are
        // off, and applyListener is passed as the event's callback.
        ThemeApplyEvent event = new ThemeApplyEvent();
        event.setThemeId(-1);
        event.setThemePkgName(this.themePkgName);
        event.setThemeFilePath(this.themeFilePath);
        event.setThemeType(this.themeType);
        event.setAutoFinish(false);
        event.setShowLoadingDialog(false);
        event.setCallback(applyListener);
        event.apply(launcher);
    }

    public String getThemePkgName() {
        return themePkgName;
    }

    
    public void loadThemeFileInfo(Context context) {
		boolean userLocked = DirectBootHelper.waitingUserUnlock;
		Log.d("DirectBootHelper -- ", "initThemeFileInfo");
		// backupCeTheme runs only when the user is not locked.
		if (!ItelUtils.isUserLocked(context)) {
			DirectBootHelper.backupCeTheme(context);
		}
        SharedPreferences preferences = ItelUtils.getDirectBootSp(context, "theme_using_info");
        themePkgName = preferences.getString("theme_using_pkgname", "");
        themeFilePath = preferences.getString("theme_using_filepath", "");
        themeType = preferences.getInt("theme_using_type", 1);
        // Computed before any fallback below changes themeFilePath, so it reflects the stored
        // path; an empty or missing path later forces a save of the resolved one.
        boolean filePathIsInvalid = themeFilePath.equals("") || !FileUtil.pathExists(themeFilePath);
        CommonUtils.logBuilderString(CommonUtils.newBuilderWithString(" initThemeFileInfo start: mThemeFilePath=").append(themeFilePath).append(", mThemePkgName="), themePkgName);
        // A type-3 theme whose package is unavailable is replaced by the bundled default with type
        // 1 and saved at once.
        if (themeType == 3) {
            String pkgName = themePkgName;
            boolean unavailable = Utilities.isPackageUnavailable(context.getApplicationContext().getPackageManager(), pkgName);
            if (unavailable) {
                themePkgName = "com.elbelix.xtheme";
                themeFilePath = "DefaultTheme.apk";
                themeType = 1;
                saveThemeInfo(context, themeFilePath, themePkgName, themeType);
            }
        }
        SettingsHelper.prepare();
        
        // Non-type-3 themes with an unusable path or the bundled default name get a concrete file:
        // the product default path, else a copy of the bundled asset.
        if (themeType != 3 && (filePathIsInvalid || themeFilePath.equals("DefaultTheme.apk"))) {
            String defaultProductThemePath = "";
            String stringId = "";
            String iconStyle = "";
            boolean forceUseBackground = false;
            int defaultFlag = Utilities2.ZERO;
            if (context != null) {
                defaultProductThemePath = Utilities2.getDefaultThemePath(context);
                ArrayList<ThemeBean> mSystemThemes = PullDownThemeParser.readSystemThemes(context);
                if (mSystemThemes != null && !mSystemThemes.isEmpty()) {
                    // Takes each system theme in turn and stops at the one with id -99; if none
                    // has it, the last entry's values remain.
                    for (ThemeBean mBean : mSystemThemes) {
                        defaultProductThemePath = mBean.getPath();
                        stringId = mBean.getStringId();
                        iconStyle = mBean.getIconStyle();
                        forceUseBackground = mBean.getForceUseThemeBackground();
                        if (mBean.getThemeId() == -99) {
                            break;
                        }
                    }
                }
                // The chosen default is recorded as the theme in use through both theme-library
                // helpers before the path decision below.
                String defaultProductThemePackageName = EnvironmentUtil.getArchivePackageName(context, defaultProductThemePath);
                ThemeApplyAction.saveThemeUsingInfo(context, defaultProductThemePackageName, defaultProductThemePath, stringId);
                FileUtil.saveThemeUsingInfo(context, defaultProductThemePackageName, defaultProductThemePath, 1, false, iconStyle, forceUseBackground, false);
                if (DebugConfig.debugLogEnabled) {
                    Log.d("Utilities", "getDefaultProductThemePath path  >>  " + defaultProductThemePath + " >> stringId = " + stringId + " >> iconStyle = " + iconStyle + " >> forceUseBackground = " + forceUseBackground);
                }
            }
            // The product path is used only when product themes are enabled and the file exists;
            // otherwise the asset is copied once into the device-protected files directory and
            // reused on later calls.
            if (com.android.launcher3.Utilities.sUseProductTheme
                    && FileUtil.pathExists(defaultProductThemePath)) {
                themeFilePath = defaultProductThemePath;
            } else {
                Context dpsContext = context.createDeviceProtectedStorageContext();
                themeFilePath = dpsContext.getFilesDir().getPath() + File.separator + "VendorTheme.apk";
                if (!Launcher.fileExists(themeFilePath)) {
                    copyAssetToFile(dpsContext, "DefaultTheme.apk", themeFilePath);
                }
            }
        }
        // An empty package name is read from the archive at themeFilePath, with the fixed fallback
        // name if that is also empty.
        if (TextUtils.isEmpty(themePkgName)) {
            themePkgName = EnvironmentUtil.getArchivePackageName(context, themeFilePath);
            if (TextUtils.isEmpty(themePkgName)) {
                themePkgName = "com.elbelix.xtheme";
            }
        }
        // Only an invalid stored path triggers a save here, and it always saves type 1.
        if (filePathIsInvalid) {
            saveThemeInfo(context, themeFilePath, themePkgName, 1);
        }
        CommonUtils.logBuilderString(CommonUtils.newBuilderWithString(" initThemeFileInfo end: mThemeFilePath=").append(themeFilePath).append(", mThemePkgName="), themePkgName);
    }

    public boolean getLoaded() {
        return loaded;
    }

    public boolean hasThemeFile() {
        // False for a null or empty path or one ending in a separator.
        return !TextUtils.isEmpty(themeFilePath) && !themeFilePath.endsWith(File.separator);
    }

    @WorkerThread
    public void loadThemeOnFirstLaunch(Context context, int flag, int previousIconSize, boolean redrawChildStyle) {
        Logger.logInfo("loadThemeAtFirstLaunch start");
        reloadTheme(context, flag, previousIconSize, redrawChildStyle);
        DeviceProfileHolder.setLoadedProfile(false, flag);
        boolean needUpdateIconVersion = needsIconVersionUpdate(context);
        if (needUpdateIconVersion) {
            DeviceProfileHolder.refreshProfile();
        }
        applyPendingWallpaper(context);
        Logger.logInfo("loadThemeAtFirstLaunch end");
    }

    @WorkerThread
    public void loadThemeWithAppState(Context context, LauncherAppState appState) {
        Logger.logInfo("loadThemeAtFirstLaunch with AppState start");
        int flag = LauncherAppState.sInitFlag;
        InvariantDeviceProfile idp = DeviceProfileHolder.getProfile();
        int previousIconSize = idp != null ? idp.iconStyle : 0;
        int numRows = idp != null ? idp.numRows : 0;
        XThemeModel.this.reloadTheme(context, previousIconSize, numRows, true);
        DeviceProfileHolder.setLoadedProfile(false, previousIconSize);
        boolean needUpdateIconVersion = needsIconVersionUpdate(context);
        if (needUpdateIconVersion) {
            appState.reloadIcons();
        }
        applyPendingWallpaper(context);
        Logger.logInfo("loadThemeAtFirstLaunch with AppState end");
    }

    /**
     * Clears every listener and the app state before applying, so listeners must register again
     * after a reload; loaded is set only after applyThemeChange returns, then the profile is told
     * the theme loaded.
     */
    public void reloadTheme(Context context, int flag, int previousIconSize, boolean redrawChildStyle) {
        // 清除监听者
        ThemeListenerRegistry.clearThemeChangeListeners();
        // 对所有的data进行清除
        LauncherAppState launcherAppState = LauncherAppState.getInstanceIfExists();
        if (launcherAppState != null) {
            launcherAppState.resetState();
        }
        applyThemeChange(context, flag, previousIconSize, redrawChildStyle);
        loaded = true;
        InvariantDeviceProfile idp = DeviceProfileHolder.getProfile();
        if (idp != null) {
            idp.onThemeLoaded(context);
        }
    }

    @Override
    public void onThemeUpdateFinished() {
        Logger.logInfo("onPosThemeUpdate");
        if (isLauncherModelReady()) {
            ThemeListenerRegistry.notifyThemeChanged();
        }
        ThemeManager.setThemeLoading(false);
        ActivityKiller.startGc(2000L);
    }

    public void refreshWorkspaceIcons() {
        // Does nothing unless the model is ready; each lookup is null-checked before
        // setIconRefresh(false) is called on the model callbacks.
        if (isLauncherModelReady()) {
            LauncherAppState appState = LauncherAppState.getInstanceIfExists();
            LauncherModel model = appState != null ? appState.getModel() : null;
            LauncherModel.ModelCallbacksImpl modelCallbacks = model != null ? model.getCallbacks() : null;
            if (modelCallbacks != null) {
                modelCallbacks.setIconRefresh(false);
            }
        }
    }

    /**
     * Sets the bundled default with type 1 in memory and in preferences; nothing is reapplied
     * here.
     */
    public void resetToDefaultTheme(Context context) {
        themePkgName = "com.elbelix.xtheme";
        themeFilePath = "DefaultTheme.apk";
        themeType = 1;
        saveThemeInfo(context, themeFilePath, themePkgName, themeType);
    }

    /**
     * Writes all three values in one asynchronous apply, under the same keys loadThemeFileInfo
     * reads.
     */
    public void saveThemeInfo(Context context, String filePath, String pkgName, int type) {
        SharedPreferences pref = ItelUtils.getDirectBootSp(context, "theme_using_info");
        pref.edit()
                .putString("theme_using_pkgname", pkgName)
                .putString("theme_using_filepath", filePath)
                .putInt("theme_using_type", type)
                .apply();
    }

    /**
     * Defers a wallpaper change to the next applyPendingWallpaper, which runs at the end of both
     * load methods.
     */
    public void markWallpaperPending() {
        wallpaperPending = true;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void applyThemeChange(Context appContext, int flag, int maxObscuredDimension, boolean redrawChildStyle) {
        // Stored info is re-read when redrawChildStyle is set or no path is known yet; otherwise
        // the in-memory values go to the agent as they are.
        if (redrawChildStyle || themeFilePath == null) {
            loadThemeFileInfo(appContext);
        }
        XThemeAgent.getInstance().notifyThemeChanged(appContext, themePkgName, themeFilePath, themeType, flag, maxObscuredDimension);
    }

    /**
     * Re-reads stored theme info and sends it to the agent with profile-derived values, 0 when no
     * profile exists.
     */
    public void reapplyTheme() {
        int flag = LauncherAppState.sInitFlag;
        InvariantDeviceProfile idp = DeviceProfileHolder.getProfile();
        int previousIconSize = idp != null ? idp.iconStyle : 0;
        int numRows = idp != null ? idp.numRows : 0;
        applyThemeChange(LauncherAppState.getContext(), previousIconSize, numRows, true);
    }

    public void applyPendingWallpaper(Context context) {
        if (wallpaperPending) {
            int wallpaperFlag = WallpaperUpdateControls.getWallpaperFlag(context);
            // Flag 152 records the change time for the auto-update interval; any other flag is
            // saved as last_flag instead.
            if (wallpaperFlag == 152) {
                WallpaperUpdateControls.recordLastWallpaperTime(context);
            } else {
                LauncherUtils.saveIntPref(context, "last_flag", wallpaperFlag);
            }
            WallpaperUpdateControls.setWallpaperUpdated(true);
            XThemeAgent.getInstance().applyIdleWallpaper(context, wallpaperFlag);
            // Cleared after applying, so each markWallpaperPending leads to one wallpaper apply.
            wallpaperPending = false;
        }
    }

    /** Sent by the theme store once it applied a theme, with the theme's file and package. */
    public static final String ACTION_THEME_CHANGED = "com.infinix.xui_theme.ACTION_THEME_CHANGED";

    /** Records the theme the store applied and applies it to the launcher. */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and broadcasts without a path are ignored; a missing package extra is
        // stored as null.
        if (!ACTION_THEME_CHANGED.equals(intent.getAction())) {
            return;
        }
        String filePath = intent.getStringExtra("theme_themepath");
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        themeFilePath = filePath;
        themePkgName = intent.getStringExtra("theme_themepkgname");
        // Keeps the current themeType; saved before reapplying because reapplyTheme re-reads
        // preferences through loadThemeFileInfo, and apply updates the in-memory preferences at
        // once.
        saveThemeInfo(context, themeFilePath, themePkgName, themeType);
        loaded = true;
        // Reapplies only when the app state already exists; otherwise the saved info is picked up
        // on the next load.
        if (LauncherAppState.getInstanceNoCreate() != null) {
            reapplyTheme();
        }
    }

}
