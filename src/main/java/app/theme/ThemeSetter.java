/*
 * Applies a theme file from an Activity, but only when the file exists and differs from the
 * current theme. applyThemeIfChanged does the permission, existence and comparison checks.
 * applyTheme builds a ThemeApplyEvent that applies without showing a dialog or finishing the
 * activity.
 */
package app.theme;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.launcher3.Utilities;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.theme.action.ThemeApplyEvent;

/**
 * 主题设置工具类
 * 用于处理主题的应用逻辑
 */
public class ThemeSetter {

    /**
     * 应用主题到指定 Activity
     * @param context Activity 上下文
     * @param themePath 主题文件路径
     */
    private static void applyTheme(final Activity context, final String themePath) {
        if (null == context) {
            return;
        }
        // The event carries both the package name resolved from the file and the file path.
        String pkgName = EnvironmentUtil.getInstalledPackageName(context, themePath);
        ThemeApplyEvent event = new ThemeApplyEvent();
        event.setShowDialog(false);
        event.setAutoFinishActivity(false);
        event.setThemePkgName(pkgName);
        event.setThemeFilePath(themePath);
        event.applyFromActivity(context);
    }

    /**
     * 如果指定的主题路径与当前生效的不一致，则应用新主题
     * @param context Activity 上下文
     * @param themePath 主题文件路径
     */
    public static void applyThemeIfChanged(final Activity context, final String themePath) {
        if (context == null) {
            return;
        }

        // 非 Go 版本且需要存储权限时，检查权限
        if (!Utilities.isGoVersion && Utilities.needsStoragePermission) {
            // Without read-storage permission the call returns silently; this check applies only
            // outside Go builds that need storage permission.
            if (context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") !=
                PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        String currentTheme = FileUtils.getCurrentTheme(context);
        // A missing file stops here even when no theme is currently set.
        if (!FileUtils.isExistingFile(themePath)) {
            return;
        }

        // 如果当前没有主题或主题路径不一致，则应用新主题
        if (TextUtils.isEmpty(currentTheme)) {
            // An empty current theme counts as a change.
            applyTheme(context, themePath);
        } else if (!currentTheme.equals(themePath)) {
            applyTheme(context, themePath);
        }
    }
}
