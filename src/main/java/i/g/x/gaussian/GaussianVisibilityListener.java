/*
 * Window-manager callback that acts only when the wallpaper becomes visible, consuming the
 * helper's pending-capture flag. It clears the flag in every such call. If the flag was set, and
 * the launcher's wallpaper layer is supported and visible, it also asks the launcher to refresh
 * the all-apps blur wallpaper after 100 ms. Calls with visible false change nothing.
 */
package i.g.x.gaussian;

import android.os.RemoteException;
import android.view.IWallpaperVisibilityListener;
import android.view.View;

import com.transsion.launcher.Logger;

class GaussianVisibilityListener extends IWallpaperVisibilityListener.Stub {
    final GaussianHelper helper;

    GaussianVisibilityListener(GaussianHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onWallpaperVisibilityChanged(boolean visible, int displayId) throws RemoteException {
        if (visible) {
            if (helper.startScreenShotPending && helper.launcher != null && helper.supportGaussianWpLayer() && helper.launcher.gaussianWpLayer.getVisibility() == View.VISIBLE) {
                Logger.logDebug("LauncherGaussianHelper onWallpaperVisibilityChanged  startScreenShot");
                helper.startScreenShotPending = false;
                helper.launcher.updateAllAppsGaussianWallpaperDelayed(100L);
            } else {
                helper.startScreenShotPending = false;
            }
        }
    }
}
