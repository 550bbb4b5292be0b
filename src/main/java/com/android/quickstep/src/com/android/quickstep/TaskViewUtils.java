package com.android.quickstep.src.com.android.quickstep;

import android.animation.ValueAnimator;
import android.view.SurfaceControl;
import android.view.WindowManager;

import com.android.launcher3.util.Executors;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Helpers of the task views' transitions: closing the system dialogs, fading the split-screen
 * divider with the tasks, and whether a task can go to a small window.
 */
public final class TaskViewUtils {

    private static final long SPLIT_DIVIDER_ANIM_DURATION = 100;

    private TaskViewUtils() {
    }

    /** Closes the system's dialogs and shades off the UI thread. */
    public static void closeSystemWindowsAsync(String reason) {
        Executors.UI_HELPER_EXECUTOR.execute(new CloseSystemWindowsRunnable(reason));
    }

    /**
     * Fades the split-screen divider among the windows in (shown) or out, and hands the animator
     * to the handler, which starts it. Null when there is no divider.
     */
    public static ValueAnimator createSplitAuxiliarySurfacesAnimator(
            RemoteAnimationTargetCompat[] nonApps, boolean shown,
            Consumer<ValueAnimator> animatorHandler) {
        if (nonApps == null || nonApps.length == 0) {
            return null;
        }
        ArrayList<SurfaceControl> dividers = new ArrayList<>();
        for (RemoteAnimationTargetCompat target : nonApps) {
            if (target.windowType == WindowManager.LayoutParams.TYPE_DOCK_DIVIDER
                    && target.leash != null) {
                dividers.add(target.leash.getSurfaceControl());
            }
        }
        if (dividers.isEmpty()) {
            return null;
        }
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        ValueAnimator fade = ValueAnimator.ofFloat(shown ? 0f : 1f, shown ? 1f : 0f);
        fade.addUpdateListener(new SurfaceAlphaUpdateListener(dividers));
        fade.addListener(new SurfaceVisibilityAnimatorListener(
                shown ? dividers : new ArrayList<>(), t,
                shown ? new ArrayList<>() : dividers, t::close));
        fade.setDuration(SPLIT_DIVIDER_ANIM_DURATION);
        animatorHandler.accept(fade);
        return fade;
    }

    /** A task can shrink into a small window when it can be resized (docked). */
    public static boolean supportsSmallWindow(TaskView taskView) {
        return taskView != null && taskView.getTask() != null && taskView.getTask().isDockable;
    }
}
