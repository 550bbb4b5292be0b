package com.android.quickstep.src.com.android.quickstep;

import static com.android.launcher3.util.Executors.MAIN_EXECUTOR;
import static com.android.launcher3.util.Executors.UI_HELPER_EXECUTOR;

import android.os.RemoteException;
import android.util.Log;
import android.view.IRecentsAnimationController;
import android.view.SurfaceControl;
import android.window.PictureInPictureSurfaceTransaction;
import android.window.TaskSnapshot;

import com.android.systemui.shared.recents.model.ThumbnailData;

/**
 * The running recents animation as the window manager hands it over: the gesture finishes it (to
 * home or back to the app), takes the running task's screenshot and sets how the targets sit
 * under the system bars. Calls go to the window manager off the UI thread; the callbacks hear the
 * finish on the main thread.
 */
public class AnimationController {

    private static final String TAG = "AnimationController";

    private final IRecentsAnimationController controller;
    private final RecentsAnimationCallbacks callbacks;

    private boolean useLauncherSysBarFlags = false;
    private boolean splitScreenMinimized = false;
    private boolean finishRequested = false;
    private boolean finishTargetIsLauncher = false;

    public AnimationController(IRecentsAnimationController controller,
            RecentsAnimationCallbacks callbacks) {
        this.controller = controller;
        this.callbacks = callbacks;
    }

    /** The targets go behind the system bars unless the launcher's bar colours are used. */
    public void setUseLauncherSystemBarFlags(boolean useLauncherSysBarFlags) {
        if (this.useLauncherSysBarFlags != useLauncherSysBarFlags) {
            this.useLauncherSysBarFlags = useLauncherSysBarFlags;
            UI_HELPER_EXECUTOR.execute(() -> {
                try {
                    controller.setAnimationTargetsBehindSystemBars(!useLauncherSysBarFlags);
                } catch (RemoteException e) {
                    Log.e(TAG, "setAnimationTargetsBehindSystemBars", e);
                }
            });
        }
    }

    /**
     * Whether a split-screen pair is minimized while the swipe has passed its threshold; the
     * window manager of this platform minimizes it with the recents animation itself.
     */
    public void setSplitScreenMinimized(boolean splitScreenMinimized) {
        this.splitScreenMinimized = splitScreenMinimized;
    }

    public boolean isSplitScreenMinimized() {
        return splitScreenMinimized;
    }

    /** The running task's screenshot, taken by the window manager. */
    public ThumbnailData screenshotTask(int taskId) {
        try {
            TaskSnapshot snapshot = controller.screenshotTask(taskId);
            return snapshot != null ? new ThumbnailData(snapshot) : new ThumbnailData();
        } catch (RemoteException e) {
            Log.e(TAG, "screenshotTask", e);
            return new ThumbnailData();
        }
    }

    public void cleanupScreenshot() {
        UI_HELPER_EXECUTOR.execute(() -> {
            try {
                controller.cleanupScreenshot();
            } catch (RemoteException e) {
                Log.e(TAG, "cleanupScreenshot", e);
            }
        });
    }

    /**
     * Ends the animation once: to home (the launcher comes to the top) or back to the app.
     * onFinishComplete and the listeners run on the main thread afterwards.
     */
    public void finish(boolean toRecents, Runnable onFinishComplete) {
        finish(toRecents, onFinishComplete, false);
    }

    /** As above; with sendUserLeaveHint the app hears that the user left it (onUserLeaveHint). */
    public void finish(boolean toRecents, Runnable onFinishComplete, boolean sendUserLeaveHint) {
        if (finishRequested) {
            if (onFinishComplete != null) {
                MAIN_EXECUTOR.execute(onFinishComplete);
            }
            return;
        }
        finishRequested = true;
        finishTargetIsLauncher = toRecents;
        UI_HELPER_EXECUTOR.execute(() -> {
            try {
                controller.setInputConsumerEnabled(false);
                controller.finish(toRecents, sendUserLeaveHint, null);
            } catch (RemoteException e) {
                Log.e(TAG, "finish", e);
            }
            MAIN_EXECUTOR.execute(() -> {
                if (onFinishComplete != null) {
                    onFinishComplete.run();
                }
                if (callbacks != null) {
                    callbacks.onAnimationFinished(this);
                }
            });
        });
    }

    /** Ends the animation back into the app once the launch of this duration (in ms) is over. */
    public void scheduleFinish(long duration) {
        MAIN_EXECUTOR.postDelayed(() -> finish(false, null), duration);
    }

    /** Whether the animation was finished with the launcher on top. */
    public boolean getFinishTargetIsLauncher() {
        return finishTargetIsLauncher;
    }

    /** The touches on the app go to the launcher's input consumer (called off the UI thread). */
    public void enableInputConsumer() {
        try {
            controller.setInputConsumerEnabled(true);
        } catch (RemoteException e) {
            Log.e(TAG, "setInputConsumerEnabled", e);
        }
    }

    /** Tells the window manager ahead that the gesture will end on home (off the UI thread). */
    public void setWillFinishToHome(boolean willFinishToHome) {
        try {
            controller.setWillFinishToHome(willFinishToHome);
        } catch (RemoteException e) {
            Log.e(TAG, "setWillFinishToHome", e);
        }
    }

    /** The navigation bar leaves the app's window (off the UI thread). */
    public void detachNavigationBarFromApp(boolean moveHomeToTop) {
        try {
            controller.detachNavigationBarFromApp(moveHomeToTop);
        } catch (RemoteException e) {
            Log.e(TAG, "detachNavigationBarFromApp", e);
        }
    }

    /** Where the task's window is left when the animation finishes (picture-in-picture). */
    public void setFinishTaskTransaction(int taskId,
            PictureInPictureSurfaceTransaction finishTransaction, SurfaceControl overlay) {
        try {
            controller.setFinishTaskTransaction(taskId, finishTransaction, overlay);
        } catch (RemoteException e) {
            Log.e(TAG, "setFinishTaskTransaction", e);
        }
    }
}
