package com.transsion.theme;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.theme.XThemeModel;
import com.android.launcher3.u6;
import com.android.launcher3.util.a2;
import com.android.launcher3.v6;
import com.android.quickstep.src.com.android.quickstep.t9;
import com.transsion.launcher.Logger2;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import app.launcher.common.LauncherUtils;
import app.util.CommonUtils;

/**
 * Holds the model callback. Every action is a no-op until setCallback stores a non-null one.
 */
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

    public boolean isWorkspaceLoading() {
        boolean isLoading = false;
        // With no callback this always reports false and does not log.
        if (callback != null) {
            LauncherModel model = v6.n().s();
            if (model != null && model.U0()) {
                isLoading = true;
            }
            Logger2.logError("isWorkspaceLoading isLoading ..." + isLoading);
        }
        return  isLoading;
    }

    public void reloadModel() {
        if (callback != null) {
            ((XThemeModel) callback).l();
        }
    }

    public void refreshTheme() {
        if (callback != null) {
            ((XThemeModel) callback).k();
        }
    }

    public void applyTheme() {
        if (callback != null) {
            XThemeModel model = (XThemeModel) callback;
            v6 appState = v6.o();
            Context context = v6.j();
            InvariantDeviceProfile profile = u6.d();
            // When there is no profile, 0 is passed for both dimensions.
            int rows = profile != null ? profile.n : 0;
            model.r(context, rows, profile != null ? profile.m : 0, true);
            appState.e();
            if (profile != null) {
                profile.o(context);
            }
            u6.t(true, rows);
            int themeFlag = com.android.launcher3.theme.d_2.a(context);
            // 152 is handled separately instead of being stored as the last flag
            if (themeFlag == 152) {
                com.android.launcher3.theme.d_2.e(context);
            } else {
                // The flag is saved before the wallpaper is applied with the same value.
                LauncherUtils.saveInt(context, "last_flag", themeFlag);
            }
            com.android.launcher3.theme.d_2.f(true);
            XThemeAgent.getInstance().applyWallpaper(context, themeFlag);
            com.android.launcher3.theme.c_2.f();
            appState.s().d2();
            // A failure clearing recents is logged so it does not abort an apply that has already
            // run.
            try {
                a2<t9> recentsHolder = t9.u;
                v6.n();
                recentsHolder.a(v6.j()).i().b();
            } catch (Exception e) {
                Logger2.logError(CommonUtils.newBuilderWithString("clear recent cache error ")
                        .append(e.getMessage()).toString());
            }
        }
    }

    public interface ModelCallback {}
}
