package platform.core.common.apps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.systembar.AppContextHolder;

/**
 * Decides whether an app offered on a screen (scene) may be opened from there: an app that is no
 * longer installed, or is disabled, is blocked.
 */
public class AppBlockManager {

    private static final AppBlockManager INSTANCE = new AppBlockManager();

    public static AppBlockManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldBlock(int scene, String packageName) {
        try {
            ApplicationInfo info = AppContextHolder.getAppContext().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return !info.enabled;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return true;
        }
    }
}
