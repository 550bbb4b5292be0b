/*
 * Captures the current wallpaper as a bitmap on demand and routes the result by scene.
 * startWallpaperCapture marks the scene's LoadState as loading, pauses a live wallpaper through
 * WallpaperManager and runs a ScreenShotTask on an executor. The task calls captureWallpaper, and
 * its result reaches onScreenShotFinished. Scene 1 belongs to touch handling: onTouchEvent
 * schedules triggerScreenShot 100 ms after a press and keeps the result in cachedWallpaper.
 * getWallpaper hands that bitmap out, and releaseCachedWallpaper drops it on release unless a
 * popup is open. Other scenes pass the bitmap to the GaussianHelper callback, and a paused
 * wallpaper is restarted by resumeLiveWallpaper.
 */
package i.g.x.gaussian;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;
import android.view.IWindowManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;
import app.launcher.common.LauncherUtils;
import app.launcher.util.FoldableScreenUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ScreenShotHelper {
    private Launcher launcher = null;
    private Context context;

    private View anchorView;
    private View hostView;
    /**
     * Looked up once by name on the window manager service's class, then reused by every capture
     * in every instance.
     */
    private static Method tranScreenshotMethod;

    private Runnable pendingTriggerTask;
    private Bitmap cachedWallpaper = null;
    /**
     * Static, so it is shared by all instances. It is set when a pause command is sent and cleared
     * by resumeLiveWallpaper.
     */
    private static boolean wallpaperPaused = false;
    /**
     * True between ACTION_DOWN and ACTION_UP or CANCEL. It decides whether a finished scene 1
     * capture is kept.
     */
    private boolean isTouching = false;
    /**
     * Recomputed on each ACTION_DOWN. It is false when there is no launcher or the launcher is in
     * edit mode, and then no delayed capture is scheduled.
     */
    private boolean isLauncherIdle = true;

    /**
     * Has no methods; onScreenShotFinished casts any non-null callback to GaussianHelper.
     */
    public interface ScreenShotCallback {

    }

    /**
     * One LoadState per scene, each created on first use by getLoadState.
     */
    private ArrayList<LoadState> loadStates;

    public ScreenShotHelper(@NotNull Context context, @NotNull ImageView wpLayer) {
        this.context = context;
        // With any context other than a Launcher, launcher stays null, so presses never schedule a
        // capture and the popup and drag checks read as absent.
        if (context instanceof Launcher) {
            launcher = (Launcher) context;
        }
        this.anchorView = wpLayer;
        this.loadStates = new ArrayList<>();
    }

    public class LoadState {

        private final int scene;

        private int loadingState = 0;
        // 0-> none 1-> loading 2-> success  3->failed
        public LoadState(int scene) {
            this.scene = scene;
            this.loadingState = 0;
        }

        public void setLoadingState(int loadingState) {
            this.loadingState = loadingState;
        }

        @Override
        public String toString() {
            return "LoadState{" +
                    "mLoadingState=" + loadingState +
                    ", mScene=" + scene +
                    '}';
        }

    }

    /**
     * Static entry point for WallpaperPostTask; msceneCount carries the scene number. The bitmap
     * is null when the capture failed.
     */
    static void onScreenShotFinished(ScreenShotHelper helper, ScreenShotHelper.ScreenShotCallback callback, int msceneCount, Bitmap screenShotWallpaper) {
        // scene 1 is the popup container
        if (msceneCount != 1) {
            Logger.logInfo("LauncherGaussianHelper->ScreenShotHelper    onScreenShotFinished:GaussianScene:" + msceneCount + "  callback= " + callback + " screenShotWallpaper:" + screenShotWallpaper);
            if (callback != null) {
                ((GaussianHelper) callback).applyWallpaperScreenshot(screenShotWallpaper);
            } else if (screenShotWallpaper != null) {
                LauncherUtils.recycleBitmap(screenShotWallpaper);
            }
        } else {
            boolean isPopupShow = helper.launcher != null && helper.launcher.getOpenPopup() != null &&
                    helper.launcher.getOpenPopup().isOpen();

            Logger.logInfo("LauncherGaussianHelper->ScreenShotHelper" + "    onScreenShotFinished:GAUSSIAN_POPUP_CONTAINER"
                    + "  isTouch= " + helper.isTouching + " isPopupShow) " + isPopupShow);

            // A scene 1 result is kept only while a finger is down or a popup is open; otherwise
            // it is handed to recycleBitmap. When no popup is open, the previously cached bitmap
            // is released before the new one takes its place.
            if (helper.isTouching || isPopupShow) {
                if (!isPopupShow) {
                    LauncherUtils.recycleBitmap(helper.cachedWallpaper);
                    helper.cachedWallpaper = null;
                }
                helper.cachedWallpaper = screenShotWallpaper;
            } else {
                if (screenShotWallpaper != null) {
                    LauncherUtils.recycleBitmap(screenShotWallpaper);
                }
            }
        }
    }

    /**
     * Removes the scheduled trigger from the anchor view's queue and forgets it, so the next press
     * builds a fresh runnable.
     */
    private void cancelPendingTrigger() {
        if (anchorView != null && pendingTriggerTask != null) {
            anchorView.removeCallbacks(pendingTriggerTask);
            pendingTriggerTask = null;
        }
    }

    /**
     * Looks up the screenshot method by name on the window manager service's class and invokes it
     * by reflection. Any failure, including a missing method, is logged and yields null, so every
     * caller must handle a null bitmap.
     */
    public static Bitmap captureWallpaper() {
        IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
        Bitmap screenShot = null;
        try {
            if (tranScreenshotMethod == null) {
                tranScreenshotMethod = wm.getClass().getMethod("tranScreenshotWallpaperLocked");
            }
            tranScreenshotMethod.setAccessible(true);
            screenShot = (Bitmap) tranScreenshotMethod.invoke(wm);
            if (screenShot == null) {
                Log.e("LauncherGaussianHelper->ScreenShotHelper", "  getTranScreenshotWallpaper  screenShot is null ");
            }

        } catch (Exception e) {
            CommonUtils.logErrorWithTag("  getTranScreenshotWallpaper error: ", e, "LauncherGaussianHelper->ScreenShotHelper");
        }

        return screenShot;
    }

    /**
     * Runs 100 ms after ACTION_DOWN. It captures scene 1 with no callback only if the host view is
     * attached and focused, and the folding/multi-window check allows it.
     */
    public static void triggerScreenShot(ScreenShotHelper helper) {
        // 触发截屏
        boolean supportSplit = helper.launcher != null && helper.launcher.isInMultiWindowMode();
        boolean disable = !FoldableScreenUtils.isFoldingScreen(helper.launcher) && supportSplit;
        if (helper.hostView != null && helper.hostView.getParent() != null &&
                helper.hostView.hasWindowFocus() && !disable) {
            helper.startWallpaperCapture(null, 1);
            helper.cancelPendingTrigger();
        } else {
            Logger.logInfo("LauncherGaussianHelper->ScreenShotHelper"
                    + "triggerScreenShot else mView:" + helper.hostView + " mView.getParent() != null" + (helper.hostView != null
                    && helper.hostView.getParent() != null) + "); ");
        }
    }

    /**
     * A scene that is already loading (state 1) is skipped, so repeated requests during a capture
     * start no second task. States 2 and 3 allow a new capture.
     */
    private void startWallpaperCapture(ScreenShotCallback callback, int scene) {
        LoadState loadState = getLoadState(scene);
        if (loadState.loadingState == 1) {
            return;
        }

        loadState.setLoadingState(1);

        // The live wallpaper is paused before the capture using the anchor view's window token.
        // With no token, for example before the view is attached, the capture still runs but
        // nothing is paused.
        Context context = this.context;
        IBinder windowToken = this.anchorView.getWindowToken();
        if (context != null && windowToken != null) {
            wallpaperPaused = true;
            WallpaperManager wm = WallpaperManager.getInstance(context);
            wm.sendWallpaperCommand(windowToken, "command_live_wallpaper_pause", 0, 0, 0, null);
        }

        // The task shares this LoadState object and sets it to 2 or 3 when it finishes.
        ScreenShotTask task = new ScreenShotTask(this, loadState, callback, scene);
        Utilities.THREAD_POOL_EXECUTOR.execute(task);
    }

    /**
     * Static so GaussianHelper can call it without an instance. It returns early on a null context
     * or token, leaving the shared paused flag unchanged.
     */
    public static void resumeLiveWallpaper(Context context, IBinder token) {
        if (context == null || token == null) {
            return;
        }
        wallpaperPaused = false;
        WallpaperManager wm = WallpaperManager.getInstance(context.getApplicationContext());
        wm.sendWallpaperCommand(token, "command_live_wallpaper_start", 0, 0, 0, null);
    }

    /**
     * Only scene 1 has a cache, and its bitmap is kept while a popup is open.
     */
    public void releaseCachedWallpaper(int scene) {
        if (scene == 1) {
            boolean isPopupShow = this.launcher != null && this.launcher.getOpenPopup() != null &&
                    this.launcher.getOpenPopup().isOpen();

            if (!isPopupShow) {
                LauncherUtils.recycleBitmap(this.cachedWallpaper);
                this.cachedWallpaper = null;
            }
        }
    }


    /**
     * For scene 1, this returns the cached bitmap object itself, or captures synchronously on the
     * calling thread when nothing is cached. Other scenes return null.
     */
    public Bitmap getWallpaper(int scene) {
        Bitmap result = null;
        switch (scene) {
            case 1: {
                result = null == cachedWallpaper? captureWallpaper() : cachedWallpaper;
                break;
            }
        }
        return result;
    }

    /**
     * Linear search over the per-scene list. A missing scene gets a new state at 0 that is stored,
     * so later calls for that scene return the same object.
     */
    public LoadState getLoadState(int scene) {
        LoadState result = null;
        for (LoadState loadState : loadStates) {
            if (loadState.scene == scene) {
                result = loadState;
            }
        }
        if (result == null) {
            result = new LoadState(scene);
            loadStates.add(result);
        }
        return result;
    }

    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Any earlier pending trigger is removed first, so quick repeated presses leave
                // only one scheduled capture. A capture is scheduled 100 ms later unless scene 1
                // is already loading or no host or anchor view is set.
                isLauncherIdle = launcher != null && !launcher.isEditMode();
                isTouching = true;
                if (isLauncherIdle) {
                    cancelPendingTrigger();
                    if (getLoadState(1).loadingState != 1 && hostView != null && anchorView != null) {
                        if (pendingTriggerTask == null) {
                            pendingTriggerTask = () -> triggerScreenShot(this);
                        }
                        anchorView.postDelayed(pendingTriggerTask, 100);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isTouching = false;
                // On release, the live wallpaper is resumed only if a capture paused it and no
                // popup is open or drag is in progress. The cached scene 1 bitmap is then released
                // unless a popup is open.
                if (launcher != null && wallpaperPaused) {
                    boolean isPopupShow = launcher.getOpenPopup() != null &&
                            launcher.getOpenPopup().isOpen();
                    boolean isDragging = launcher !=null && launcher.isDragging();

                    // resume the live wallpaper when no popup is shown and nothing is dragged
                    if(!isPopupShow && !isDragging){
                        resumeLiveWallpaper(launcher, anchorView.getWindowToken());
                    }
                }
                cancelPendingTrigger();
                releaseCachedWallpaper(1);
                break;
            }
        }
    }

    public void requestWallpaper(ScreenShotCallback callback, int scene) {
        startWallpaperCapture(callback, scene);
    }

    /**
     * triggerScreenShot checks this view's attachment and window focus; until it is set, presses
     * schedule no capture.
     */
    public void setView(View view) {
        this.hostView = view;
    }

}
