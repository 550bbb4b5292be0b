/*
 * Runnable carrying one capture request: the helper, the scene's LoadState, the callback and the
 * scene number. run waits 20 ms, captures the wallpaper and logs either the bitmap size or its
 * absence. It then queues a WallpaperPostTask with the result and finally marks the LoadState as 2
 * on success or 3 on failure.
 */
package i.g.x.gaussian;

import android.view.WindowManagerGlobal;
import android.graphics.Bitmap;

import com.android.launcher3.util.Executors;
import com.transsion.launcher.Logger;

/**
 * Takes the wallpaper screenshot on a worker thread and hands the result, possibly null, to
 * WallpaperPostTask through Executors.THREAD_POOL_EXECUTOR.
 */
class ScreenShotTask implements Runnable {
    final ScreenShotHelper helper;
    final ScreenShotHelper.LoadState state;
    final ScreenShotHelper.ScreenShotCallback callback;
    final int scene;

    ScreenShotTask(ScreenShotHelper helper, ScreenShotHelper.LoadState state,
                   ScreenShotHelper.ScreenShotCallback callback, int scene) {
        this.helper = helper;
        this.state = state;
        this.callback = callback;
        this.scene = scene;
    }

    @Override
    public void run() {
        Bitmap screenShotWallpaper = null;

        // get wallpaper
        try {
            // The sleep runs after startWallpaperCapture has sent the pause command. An
            // InterruptedException here, like any exception in this block, is logged and leaves
            // the bitmap null.
            Thread.sleep(20);
            WindowManagerGlobal.getWindowManagerService();
            screenShotWallpaper = ScreenShotHelper.captureWallpaper();

            if (screenShotWallpaper != null) {
                Logger.logInfo("LauncherGaussianHelper->ScreenShotHelper"
                        + "      makeScreenShotWallpaper :run() screenShot = wm.screenshotWallpaper(); (width,height)=(" +
                        screenShotWallpaper.getWidth() + "," + screenShotWallpaper.getHeight()
                        + ")  loadState:" + state.toString() +
                        " USE_SYSTEM_DEFAULT_SCREEN_SHOT_INTERFACE:" + false);
            } else {
                Logger.logInfo("LauncherGaussianHelper->ScreenShotHelper"
                        + "      makeScreenShotWallpaper :run() screenShot is null; "
                        + " loadState:" + state.toString() +
                        " USE_SYSTEM_DEFAULT_SCREEN_SHOT_INTERFACE:" + false);
            }
        } catch (Exception e) {
            Logger.logInfo("LauncherGaussianHelper->ScreenShotHelper"
                    + "      makeScreenShotWallpaper :run() screenshotWallpaper"
                    + " loadState:" + state.toString() +
                    " USE_SYSTEM_DEFAULT_SCREEN_SHOT_INTERFACE:" + false +
                    "Exception  mScreenShotBitmap = null; e:" + e);
        }

        // post bitmap
        Executors.THREAD_POOL_EXECUTOR.execute(new WallpaperPostTask(this, screenShotWallpaper));

        // The state leaves 1 only after the post task has been queued, so a new request for this
        // scene is refused until this line runs, even if the post task has already finished.
        state.setLoadingState(screenShotWallpaper != null? 2 : 3);
    }
}
