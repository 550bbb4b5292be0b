/*
 * Coordinates the launcher's blur, made of a GaussianLayer that blurs and dims and a
 * GaussianWpLayer that shows a captured wallpaper bitmap behind it. The constructor links the two
 * layers and creates a ScreenShotHelper when a wallpaper layer exists. When blur is supported, it
 * also registers a GaussianVisibilityListener with the window manager. release undoes that
 * registration and drops every reference, after which supportGaussianWpLayer and isBlurActive
 * return false. requestScreenShot asks the ScreenShotHelper for a capture with this object as the
 * callback, and for scenes other than 1 the bitmap comes back through applyWallpaperScreenshot.
 * finishWpGaussian clears the wallpaper layer, resumes the live wallpaper and resets the blur once
 * the layer is hidden.
 */
package i.g.x.gaussian;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.IWallpaperVisibilityListener;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.annotation.NonNull;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;
import com.transsion.xlauncher.library.gaussian.GaussianWpLayer;
import com.transsion.xlauncher.popup.FloatingView;
import com.transsion.xlauncher.popup.PopupContainer;

import app.launcher.common.LauncherUtils;
import app.launcher.util.FoldableScreenUtils;

public class GaussianHelper implements ScreenShotHelper.ScreenShotCallback, GaussianWpLayer.CheckSupportCallback {
    private GaussianLayer gaussianLayer;
    private GaussianWpLayer wpLayer;
    private ScreenShotHelper screenShotHelper;
    private IWallpaperVisibilityListener visibilityListener;
    /**
     * Package-private so GaussianVisibilityListener can read the launcher and its wallpaper layer.
     */
    Launcher launcher;
    /**
     * Set through setStartScreenShotPending. It is cleared by requestScreenShot, and by
     * GaussianVisibilityListener whenever the wallpaper becomes visible.
     */
    boolean startScreenShotPending = false;
    /**
     * Changed only through setWpGaussianActive here, and reset to false in finishWpGaussian.
     */
    private boolean wpGaussianActive = false;
    /** The wallpaper changed while it could not be captured; the blur takes a new one on unlock. */
    private boolean wallpaperDirty = false;

    public GaussianHelper(@NonNull Launcher launcher, GaussianLayer gaussianLayer, GaussianWpLayer wpLayer) {
        this.launcher = launcher;
        this.gaussianLayer = gaussianLayer;
        this.wpLayer = wpLayer;
        if (gaussianLayer != null) {
            gaussianLayer.setGaussianWpLayer(wpLayer);
        }

        if (this.wpLayer != null) {
            this.wpLayer.setCheckSupportCallback(this);
            this.screenShotHelper = new ScreenShotHelper(this.launcher, this.wpLayer);
        }

        // Wallpaper visibility is watched on display 0 only when blur is supported. A
        // RemoteException from the window manager is ignored.
        try {
            if (GaussianLayer.SUPPORT_GAUSSIAN) {
                visibilityListener = new GaussianVisibilityListener(this);
                WindowManagerGlobal.getWindowManagerService().registerWallpaperVisibilityListener(
                        visibilityListener, 0);
            }
        } catch (RemoteException e) {
        }

    }

    public void release(){
        try {
            if (GaussianLayer.SUPPORT_GAUSSIAN) {
                WindowManagerGlobal.getWindowManagerService().unregisterWallpaperVisibilityListener(
                        visibilityListener, 0);
                visibilityListener = null;
            }
        } catch (RemoteException e) {
        }

        // After this, calls that need a layer or the launcher return early or do nothing, and an
        // incoming screenshot is only passed to recycleBitmap.
        gaussianLayer = null;
        wpLayer = null;
        screenShotHelper = null;
        launcher = null;

    }

    public ScreenShotHelper getScreenShotHelper() {
        return screenShotHelper;
    }

    public boolean isBlurActive() {
        if (launcher == null) {
            return false;
        }
        // Reads the launcher's own gaussianLayer field, not the layer passed to the constructor.
        GaussianLayer gaussianLayer = launcher.gaussianLayer;
        if (gaussianLayer != null && gaussianLayer.getVisibility() == View.VISIBLE) {
            // Being visible is not enough: a layer with radius 0 and alpha 0 counts as inactive.
            return gaussianLayer.getBlurFilterRadius() > 0 || gaussianLayer.getBackgroundAlpha() > 0;
        }
        return false;
    }

    public boolean isStartScreenShotPending() {
        return startScreenShotPending;
    }

    public boolean isWpGaussianActive() {
        return wpGaussianActive;
    }

    /**
     * Shows or hides the launcher's wallpaper layer. If an open popup container is showing, its
     * own wallpaper layer is shown or hidden too.
     */
    public void applyPopupState(boolean open) {
        if (launcher == null) return;
        if (launcher.gaussianWpLayer != null) {
            launcher.gaussianWpLayer.setLayerVisible(open);
        }
        FloatingView floatingView = FloatingView.getOpenView(launcher);
        if (floatingView instanceof PopupContainer && floatingView.isOpen()) {
            ((PopupContainer) floatingView).setWpLayerVisible(open);
        }
    }

    public void applyWallpaperScreenshot(Bitmap screenShotWallpaper) {
        // The bitmap is used only when the layer is supported and still visible. If the layer was
        // hidden while the capture ran, the bitmap goes to recycleBitmap and
        // finishWpGaussian(false) tidies up.
        if (supportGaussianWpLayer() && wpLayer.getVisibility() == View.VISIBLE) {
            wpLayer.setImageWallpaper(screenShotWallpaper);
            if (gaussianLayer != null) {
                // Reapplies the layer's current radius now that the new wallpaper is set.
                gaussianLayer.applyBlurFilterRadius(gaussianLayer.getBlurFilterRadius(), true);
                // Alpha is forced back to 1 only when several conditions all hold. The reset flag
                // must be on and the alpha must not already be 1. The launcher must also be
                // outside the all-apps state, or in it with no state transition and no all-apps
                // animation running. So an alpha set during an all-apps transition is left alone.
                boolean b = GaussianWpLayer.ENABLE_ALPHA_RESET && launcher != null && wpLayer.getAlpha() != 1f
                        && (!launcher.isInState(LauncherState.ALL_APPS) || !(launcher.isStateTransitioning() || (launcher.getAllAppsController() != null && launcher.getAllAppsController().isStateAnimRunning())));
                if (b) {
                    wpLayer.setAlpha(1f);
                }
            }
        } else {
            LauncherUtils.recycleBitmap(screenShotWallpaper);
            finishWpGaussian(false);
        }
    }

    public void finishWpGaussian(boolean force) {
        if (wpLayer == null) {
            Logger.logDebug("LauncherGaussianHelperonWpGaussianEnd mGaussianWpLayer == null");
            return;
        }
        // force skips only the support check; in both cases the layer must already be hidden.
        // While it is visible, nothing changes and the state is only logged.
        if ((force || supportGaussianWpLayer()) && wpLayer.getVisibility() != View.VISIBLE) {
            wpGaussianActive = false;
            Logger.logDebug("LauncherGaussianHelperonWpGaussianEnd set isWpGaussian = false in onWpGaussianEnd");
            wpLayer.clearWallpaper();
            // resumeLiveWallpaper returns early when the launcher or the window token is null, for
            // example once release has run or the layer is detached.
            ScreenShotHelper.resumeLiveWallpaper(launcher, wpLayer.getWindowToken());

            if (gaussianLayer != null) {
                gaussianLayer.applyBlurFilterRadius(0, true);
            }
            if (wpLayer != null) {
                wpLayer.setAlpha(1f);
            }
        } else {
            Logger.logDebug("LauncherGaussianHelperonWpGaussianEnd do noting.  "
                    + "force:" + force + " supportGaussianWpLayer():" + supportGaussianWpLayer()
                    + " mGaussianWpLayer.visibility:" + wpLayer.getVisibility());
        }
    }

    public boolean isWallpaperDirty() {
        return wallpaperDirty;
    }

    public void setWallpaperDirty(boolean wallpaperDirty) {
        this.wallpaperDirty = wallpaperDirty;
    }

    public void setWpGaussianActive(boolean wpGaussianActive) {
        this.wpGaussianActive = wpGaussianActive;
    }

    public void setStartScreenShotPending(boolean screenShotPending) {
        this.startScreenShotPending = screenShotPending;
    }

    public void requestScreenShot(int scene) {
        // The pending flag is cleared even when no capture starts below, for example after
        // release.
        if (startScreenShotPending) {
            startScreenShotPending = false;
        }
        if (screenShotHelper != null && supportGaussianWpLayer()) {
            // For scenes other than 1, the bitmap arrives later through applyWallpaperScreenshot
            // from the task ScreenShotHelper runs on an executor. For scene 1, ScreenShotHelper
            // keeps the bitmap itself.
            screenShotHelper.requestWallpaper(this, scene);
        }
    }

    public void setGaussianVisible(boolean visible) {
        if (visible) {
            // The wallpaper layer is shown only where supported, while the blur layer is shown
            // regardless, with a fixed radius of 70 and the default background alpha.
            if (supportGaussianWpLayer()) {
                wpLayer.setVisibility(View.VISIBLE);
            }
            if (gaussianLayer != null) {
                gaussianLayer.applyBlurFilterRadius(70F, false);
                gaussianLayer.applyBackgroundAlpha(GaussianLayer.DEFAULT_BACKGROUND_ALPHA);
                gaussianLayer.setVisibility(View.VISIBLE);
            }
        } else {
            // Hiding does not check support, so the layer is hidden even if the support conditions
            // have changed since it was shown.
            if (wpLayer != null) {
                wpLayer.setVisibility(View.GONE);
            }
            if (gaussianLayer != null) {
                gaussianLayer.applyBlurFilterRadius(0, false);
                gaussianLayer.applyBackgroundAlpha(0);
                gaussianLayer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Needs SUPPORT_GAUSSIAN plus a wallpaper layer and a launcher, so it is false after release,
     * and either a folding screen or no multi-window mode.
     */
    @Override
    public boolean supportGaussianWpLayer() {
        boolean ret = GaussianLayer.SUPPORT_GAUSSIAN && wpLayer != null && launcher != null
                && (FoldableScreenUtils.isFoldingScreen(launcher) || !launcher.isInMultiWindowMode());
        return ret;
    }
}
