/*
 * Offers to re-apply a theme file. showIfNeeded first checks storage read permission on the
 * versions where it applies. Then, when the given path exists and is not the theme file currently
 * in use, it hands the path to showPrompt, which applies a ThemeApplyEvent on the activity with
 * the loading dialog and auto-finish turned off.
 */
package app.theme;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.launcher3.Utilities;
import com.transsion.theme.apply.ThemeApplyEvent;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;

public class ThemeHelper {

    private static void showPrompt(Activity activity, String targetThemeFile) {
        // The package name is read from the archive at that path, not from the current theme.
        String pkgName = EnvironmentUtil.getArchivePackageName(activity, targetThemeFile);
        ThemeApplyEvent event = new ThemeApplyEvent();
        event.setShowLoadingDialog(false);
        event.setAutoFinish(false);
        event.setThemePkgName(pkgName);
        event.setThemeFilePath(targetThemeFile);
        event.apply(activity);
    }

    public static void showIfNeeded(Activity activity, String originThemePath) {
        if (activity == null) {
            return;
        }
        boolean hasRead = true;
        // When Utilities.ATLEAST_T is false, Utilities.ATLEAST_MARSHMALLOW is true and storage read permission is missing,
        // return silently instead of reading theme paths.
        if (!Utilities.ATLEAST_T && Utilities.ATLEAST_MARSHMALLOW
                && activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") !=
                PackageManager.PERMISSION_GRANTED) {
            hasRead = false;
        }
        if (!hasRead) {
            return;
        }
        String curThemeId = FileUtil.getThemeUsingFilePath(activity);
        if (FileUtil.pathExists(originThemePath)) {
            // An empty current path counts as no theme in use, so any existing file triggers the
            // prompt; otherwise exact string equality decides.
            if (TextUtils.isEmpty(curThemeId)) {
                showPrompt(activity, originThemePath);
            } else if (!curThemeId.equals(originThemePath)) {
                showPrompt(activity, originThemePath);
            }
        }
    }
}
