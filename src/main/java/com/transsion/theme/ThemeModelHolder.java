/*
 * Singleton bridge from theme code to the launcher's theme model, which registers itself as the
 * callback. Every action does nothing while no callback is set. The callback is cast to
 * XThemeModel, so it must be one. applyTheme runs the full apply sequence: reload the theme, the
 * icons and the profile, record and apply the wallpaper flag, notify listeners, force a model
 * reload, then clear the recents icon cache.
 */
package com.transsion.theme;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.theme.XThemeModel;
import com.android.launcher3.DeviceProfileHolder;
import com.android.launcher3.util.LazyHolder;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.theme.ThemeListenerRegistry;
import com.android.launcher3.theme.WallpaperUpdateControls;
import com.android.quickstep.src.com.android.quickstep.RecentTasksController;
import com.transsion.launcher.Logger;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import app.launcher.common.LauncherUtils;
import app.util.CommonUtils;

public class ThemeModelHolder {
    private static ThemeModelHolder instance = new ThemeModelHolder();

    public static ThemeModelHolder getInstance() {
        return instance;
    }

    private ModelCallback callback;

    public void setCallback(ModelCallback callback) {
        this.callback = callback;
    }

    public boolean hasCallback() {
        return  callback != null;
    }

    /**
     * False when no callback is set; the result is logged only when one is.
     */
    public boolean isWorkspaceLoading() {
        boolean isLoading = false;
        if (callback != null) {
            LauncherModel model = LauncherAppState.getInstance().getModel();
            // isLoaderCompletedFlag is set while a load runs, isLoaderCompleted once it has loaded.
            if (model != null && model.isLoaderCompletedFlag() && !model.isLoaderCompleted()) {
                isLoading = true;
            }
            Logger.logError("isWorkspaceLoading isLoading ..." + isLoading);
        }
        return  isLoading;
    }

    public void reloadModel() {
        if (callback != null) {
            ((XThemeModel) callback).refreshWorkspaceIcons();
        }
    }

    public void refreshTheme() {
        if (callback != null) {
            ((XThemeModel) callback).onThemeUpdateFinished();
        }
    }

    /**
     * The order matters: icons are reloaded after the theme, and the profile is marked loaded
     * before the wallpaper and listener steps.
     */
    public void applyTheme() {
        if (callback != null) {
            XThemeModel model = (XThemeModel) callback;
            LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
            Context context = LauncherAppState.getContext();
            InvariantDeviceProfile profile = DeviceProfileHolder.getProfile();
            // Named rows but holds the profile's icon style, and it is also passed to
            // setLoadedProfile; both it and the row count fall back to 0 when no profile exists.
            int rows = profile != null ? profile.iconStyle : 0;
            model.reloadTheme(context, rows, profile != null ? profile.numRows : 0, true);
            appState.reloadIcons();
            if (profile != null) {
                profile.onThemeLoaded(context);
            }
            DeviceProfileHolder.setLoadedProfile(true, rows);
            int themeFlag = WallpaperUpdateControls.getWallpaperFlag(context);
            // 152 is handled separately instead of being stored as the last flag
            if (themeFlag == 152) {
                WallpaperUpdateControls.recordLastWallpaperTime(context);
            } else {
                LauncherUtils.saveIntPref(context, "last_flag", themeFlag);
            }
            // Marks the wallpaper as updated before XThemeAgent applies it with the same flag.
            WallpaperUpdateControls.setWallpaperUpdated(true);
            XThemeAgent.getInstance().applyWallpaper(context, themeFlag);
            ThemeListenerRegistry.notifyPreThemeChange();
            appState.getModel().forceReload();
            // A failure while clearing the recents icon cache is only logged, so the theme apply
            // still completes.
            try {
                LazyHolder<RecentTasksController> recentsHolder = RecentTasksController.INSTANCE;
                LauncherAppState.getInstance();
                recentsHolder.get(LauncherAppState.getContext()).getIconCache().invalidateCache();
            } catch (Exception e) {
                Logger.logError(CommonUtils.newBuilderWithString("clear recent cache error ")
                        .append(e.getMessage()).toString());
            }
        }
    }

    /** The launcher's theme model, told when an applied theme has been loaded. */
    public interface ModelCallback {
        void onThemeUpdateFinished();
    }
}
