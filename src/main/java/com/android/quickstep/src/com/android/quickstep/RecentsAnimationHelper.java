/*
 * Static helpers for launching tasks from the recents view and for judging what a task may do
 * there. The animation helpers take remote animation targets or a TransitionInfo from the window
 * manager and either show the requested leashes at once or drive them with ValueAnimators that
 * share one SurfaceControl.Transaction. composeRecentsLaunchAnimator is the main entry: it finds
 * the launching TaskView with findLaunchingTaskView, adds surface, thumbnail and depth animations
 * through composeRecentsTaskAnimator, then adds either a recents fade or a transition to the
 * NORMAL launcher state. It places the result in the caller's AnimatorSet and registers that set
 * with the StateManager. The other methods check whether a task may be docked for split screen or
 * shown in a small window, read task titles, and run small utilities that share no mutable state.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceControl;
import android.view.View;
import android.window.TransitionInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherState;
import com.android.launcher3.ScreenPageDefaults;
import com.android.launcher3.Utilities;
import com.android.launcher3.ViewAlphaUtils;
import com.android.launcher3.anim.AnimatorPlayer;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.StateAnimation;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.user.UserCache;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.PackageManagerHelper;
import com.android.launcher3.util.SystemTrace;
import com.android.quickstep.recents_ui_overrides.src.com.android.quickstep.RecentsActivity;
import com.android.quickstep.src.com.android.launcher3.QuickstepAppTransitionManagerImpl;
import com.android.quickstep.src.com.android.launcher3.statehandlers.DepthController;
import com.android.quickstep.src.com.android.quickstep.util.RecentsLayoutState;
import com.android.quickstep.src.com.android.quickstep.util.RecentsOrientedState;
import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.quickstep.src.com.android.quickstep.util.RecentsTaskStack;
import com.android.quickstep.src.com.android.quickstep.views.GroupedTaskView;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskThumbnailView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.transsion.CpuBoostController;
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.transsion.launcher.Logger;

import app.config.DeviceUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemPropertyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

public class RecentsAnimationHelper {

    /**
     * Returns at once: the CloseSystemWindowsRunnable built from execCommand runs later on the
     * shared background executor, never on the calling thread.
     */
    public static void executeInBackground(final String execCommand) {
        BackgroundExecutor.EXECUTOR.execute(new CloseSystemWindowsRunnable(execCommand));
    }

    /**
     * Sorts the app targets into opening and closing leash lists and gathers the wallpaper
     * leashes. It then plays two animators in one AnimatorSet: a 370 ms WINDOW_OPEN app animation
     * and a 100 ms wallpaper animation that starts 200 ms in. The wallpaper animation therefore
     * runs from 200 to 300 ms and ends before the app animation, which alone carries the listener
     * holding endRunnable.
     */
    public static void startWindowAnimation(int taskId1, int taskId2,
            @NonNull RemoteAnimationTargetCompat[] appTargets,
            @NonNull RemoteAnimationTargetCompat[] wallpaperTargets,
            @NonNull Runnable endRunnable, Context context, TaskView focusedTask) {
        ArrayList<SurfaceControl> wallpapers = new ArrayList<>();
        ArrayList<SurfaceControl> opening = new ArrayList<>();
        ArrayList<SurfaceControl> closing = new ArrayList<>();
        ArrayList<Rect> openingRect = new ArrayList<>();
        for (RemoteAnimationTargetCompat appTarget : appTargets) {
            // A target without taskInfo gets id -1, so it can match taskId1 or taskId2 only when a
            // caller passes -1.
            int taskId = appTarget.taskInfo != null ? appTarget.taskInfo.taskId : -1;
            final int mode = appTarget.mode;
            SurfaceControl leash = appTarget.leash.getSurfaceControl();
            // A target with no SurfaceControl is dropped completely: it is neither animated nor
            // checked against the requested task ids.
            if (leash == null) {
                continue;
            }
            if (mode == RemoteAnimationTargetCompat.MODE_OPENING) {
                opening.add(leash);
                // openingRect only gains an entry for opening targets that have bounds, so its
                // indices line up with opening only while every opening target carries
                // localBounds.
                if (appTarget.localBounds != null) {
                    openingRect.add(appTarget.localBounds);
                }
            } else {
                // A requested task in any mode other than opening aborts the whole call with an
                // exception before any animator is built.
                if (taskId == taskId1 || taskId == taskId2) {
                    throw new IllegalStateException(
                            "Expected task to be opening, but it is " + mode);
                }
                // Targets in modes other than opening and closing are ignored apart from the
                // task-id check above.
                if (mode == RemoteAnimationTargetCompat.MODE_CLOSING) {
                    closing.add(leash);
                }
            }
        }
        // Wallpaper bounds are added to the same openingRect list after all app bounds, even when
        // the wallpaper leash itself is null.
        for (int i = 0; i < wallpaperTargets.length; i++) {
            SurfaceControl leash = wallpaperTargets[i].leash.getSurfaceControl();
            Rect rect = wallpaperTargets[i].localBounds;
            if (leash != null) {
                wallpapers.add(leash);
            }
            if (rect != null) {
                openingRect.add(rect);
            }
        }

        // One transaction is shared by the per-frame update listener and the end listener, so
        // frame updates and final cleanup go through the same Transaction object.
        final SurfaceControl.Transaction openingTransaction = new SurfaceControl.Transaction();
        ValueAnimator appAnimator = ValueAnimator.ofFloat(0, 1);
        appAnimator.setDuration(370L);
        appAnimator.setInterpolator(Interpolators.WINDOW_OPEN);
        appAnimator.addUpdateListener(
                new WindowOpenUpdateListener(
                        opening,
                        focusedTask,
                        openingTransaction,
                        context,
                        openingRect));
        // The end handling belongs to the app animator, so it runs at the 370 ms mark, whatever
        // the state of the wallpaper animator.
        appAnimator.addListener(new SurfaceAnimationListener(opening, openingTransaction, closing, endRunnable));
        ValueAnimator wallpaperAnimator = ValueAnimator.ofFloat(0, 1);
        wallpaperAnimator.setDuration(100);
        wallpaperAnimator.addUpdateListener(new SurfaceAlphaUpdateListener(wallpapers));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(appAnimator);
        // after(200) sets a 200 ms start delay for the wallpaper animator relative to the set's
        // start.
        animatorSet.play(wallpaperAnimator).after(200);
        animatorSet.start();
    }

    /**
     * Does nothing for a null change; otherwise it only queues show and full alpha into t, and
     * nothing becomes visible until the caller applies t.
     */
    private static void showLeash(SurfaceControl.Transaction t, TransitionInfo.Change change) {
        if (change != null) {
            t.show(change.getLeash());
            t.setAlpha(change.getLeash(), 1.f);
        }
    }

    /**
     * Shows the requested tasks without animation. It finds the change for each task id, uses the
     * parent change when one exists, queues show and alpha 1, applies t and then runs endRunnable
     * on the calling thread.
     */
    public static void applyTransitionAndRun(int taskId1, int taskId2, @NonNull TransitionInfo info,
            SurfaceControl.Transaction t, @NonNull Runnable endRunnable) {

        TransitionInfo.Change openingTask1 = null;
        TransitionInfo.Change openingTask2 = null;
        // If several changes match the same id, the last one in the list wins.
        for (int i = 0; i < info.getChanges().size(); i++) {
            final TransitionInfo.Change change = info.getChanges().get(i);
            final int taskId = change.getTaskInfo() != null ? change.getTaskInfo().taskId : -1;
            final int mode = change.getMode();
            // The -1 guard keeps changes without task info from matching task 1. Task 2 has no
            // such guard, so a taskId2 of -1 picks the last change that lacks task info.
            if (taskId == taskId1 && taskId1 != -1) {
                // When the task has a parent in the hierarchy, the parent's change is shown
                // instead of the task's own. TransitionInfo.getChange returns null if that parent
                // is not in info, and showLeash then skips it.
                openingTask1 = change.getParent() != null ? info.getChange(change.getParent())
                        : change;
            }
            if (taskId == taskId2) {
                openingTask2 = change.getParent() != null ? info.getChange(change.getParent())
                        : change;
            }
        }
        showLeash(t, openingTask1);
        showLeash(t, openingTask2);
        // The transaction is applied before endRunnable runs, so the leashes are shown before the
        // caller carries on.
        t.apply();
        endRunnable.run();
    }

    /**
     * Has two paths. With a grouped task view, it wraps the transition's changes into app,
     * wallpaper and non-app targets built on t, builds the full recents launch animation with
     * launcherClosing true, applies t and starts the set; SplitLaunchEndListener receives
     * callBack. Without one, it shows the parent containers of both tasks and calls callBack with
     * 0 at once.
     */
    public static void composeSplitLaunchAnimator(GroupedTaskView groupedTaskView,
            @NonNull StateManager stateManager, @Nullable DepthController callback,
            int taskId1, int taskId2, @NonNull TransitionInfo info,
            SurfaceControl.Transaction t, @NonNull Consumer<Long> callBack) {
        Logger.logDebug("composeRecentsSplitLaunchAnimator");
        if (groupedTaskView != null) {
            AnimatorSet anim = new AnimatorSet();
            // The listener is added before composing, so it sits on the set ahead of the launch
            // listener that composeRecentsLaunchAnimator adds.
            anim.addListener(new SplitLaunchEndListener(callBack));
            composeRecentsLaunchAnimator(anim, groupedTaskView,
                    RemoteAnimationTargetCompat.wrapAppsCompat(info, t, null),
                    RemoteAnimationTargetCompat.wrapNonAppsCompat(info, true, t, null),
                    RemoteAnimationTargetCompat.wrapNonAppsCompat(info, false, t, null),
                    true, stateManager, groupedTaskView.getRecentsView(), callback);
            // t is applied before anim starts, so any setup the wrap calls wrote into t is in
            // place before the first animated frame.
            t.apply();
            anim.start();
        } else {
            TransitionInfo.Change left = null;
            TransitionInfo.Change right = null;
            for (int i = 0; i < info.getChanges().size(); i++) {
                final TransitionInfo.Change change = info.getChanges().get(i);
                // Changes without task info cannot be either requested task and are skipped.
                if (change.getTaskInfo() == null) {
                    continue;
                }
                final int taskId = change.getTaskInfo().taskId;
                final int mode = change.getMode();
                // A requested task with no parent is treated as a broken hierarchy. The method
                // logs, reports 0 to callBack and returns before applying t, so nothing queued in
                // this branch is shown.
                if ((taskId == taskId1 || taskId == taskId2) && change.getParent() == null) {
                    Log.w("Boot Split Screen Exception", "nitiating multi-split launch but the split"
                            + " root of " + taskId + "is already visible or has broken hierarchy., "
                            + "This is system_server remoteAnimation bug");
                    callBack.accept(0L);
                    return;
                }
                if (taskId == taskId1) {
                    // The left and right values are just the parent changes of taskId1 and
                    // taskId2; later matches overwrite earlier ones.
                    left = info.getChange(change.getParent());
                }
                if (taskId == taskId2) {
                    right = info.getChange(change.getParent());
                }
            }
            showLeash(t, left);
            showLeash(t, right);
            t.apply();
            // callBack receives 0 on both the early-return path and the normal path of this
            // branch.
            callBack.accept(0L);
        }
    }

    /**
     * Uses the full recents launch animation when both a grouped task view and its RecentsView
     * exist. Otherwise it falls back to a 370 ms surface animation over the opening app leashes
     * plus all non-app leashes, with a listener that holds the closing leashes and endRunnable.
     */
    public static void startOpeningAnimator(@Nullable GroupedTaskView groupedTaskView, int taskId1,
            int taskId2, @NonNull RemoteAnimationTargetCompat[] appTargets,
            @NonNull RemoteAnimationTargetCompat[] wallpaperTargets,
            @NonNull RemoteAnimationTargetCompat[] nonAppTargets,
            @NonNull StateManager stateManager,
            @Nullable DepthController callback, @NonNull Runnable endRunnable) {
        // In the recents path, endRunnable reaches only OpeningEndListener on the set, and the
        // method returns right after starting it.
        if (groupedTaskView != null) {
            RecentsView recentsView = groupedTaskView.getRecentsView();
            // A grouped view that is detached from a RecentsView falls through to the plain
            // surface animation.
            if (recentsView != null) {
                AnimatorSet anim = new AnimatorSet();
                anim.addListener(new OpeningEndListener(endRunnable));
                composeRecentsLaunchAnimator(anim, groupedTaskView, appTargets, wallpaperTargets,
                        nonAppTargets, true, stateManager, recentsView, callback);
                anim.start();
                return;
            }
        }

        ArrayList<SurfaceControl> opening = new ArrayList<>();
        ArrayList<SurfaceControl> closing = new ArrayList<>();
        for (RemoteAnimationTargetCompat appTarget : appTargets) {
            int taskId = appTarget.taskInfo != null ? appTarget.taskInfo.taskId : -1;
            final int mode = appTarget.mode;
            SurfaceControl leash = appTarget.leash.getSurfaceControl();
            if (leash == null) {
                continue;
            }
            if (mode == RemoteAnimationTargetCompat.MODE_OPENING) {
                opening.add(leash);
            } else {
                // Same rule as in startWindowAnimation: a requested task that is not opening
                // throws before any animation starts.
                if (taskId == taskId1 || taskId == taskId2) {
                    throw new IllegalStateException(
                            "Expected task to be opening, but it is " + mode);
                }
                if (mode == RemoteAnimationTargetCompat.MODE_CLOSING) {
                    closing.add(leash);
                }
            }
        }
        // Non-app leashes are animated with the opening apps. wallpaperTargets is used only by the
        // recents path above.
        for (int i = 0; i < nonAppTargets.length; i++) {
            SurfaceControl leash = nonAppTargets[i].leash.getSurfaceControl();
            if (leash != null) {
                opening.add(leash);
            }
        }

        final SurfaceControl.Transaction openingTransaction = new SurfaceControl.Transaction();
        ValueAnimator appAnimator = ValueAnimator.ofFloat(0, 1);
        // No interpolator is set, so ValueAnimator's default accelerate-decelerate curve applies.
        appAnimator.setDuration(370L);
        appAnimator.addUpdateListener(new SurfaceAlphaUpdateListener(
                opening));
        appAnimator.addListener(
                new SurfaceVisibilityAnimatorListener(opening, openingTransaction, closing, endRunnable));
        appAnimator.start();
    }

    /**
     * Fills the caller's AnimatorSet but does not start it. It uses one AnimatorPlayer of
     * RECENTS_LAUNCH_DURATION: surface and thumbnail animations for the launching task if one is
     * found, then either a recents exit animation when launcherClosing is true or an animation to
     * the NORMAL state. The built player is played in anim, registered as the state manager's
     * current animation, and given the matching launch listener.
     */
    public static void composeRecentsLaunchAnimator(
            @NonNull AnimatorSet anim,
            @NonNull View v,
            @NonNull RemoteAnimationTargetCompat[] appTargets,
            @NonNull RemoteAnimationTargetCompat[] wallpaperTargets,
            @NonNull RemoteAnimationTargetCompat[] nonAppTargets,
            boolean launcherClosing,
            @NonNull StateManager stateManager,
            @NonNull RecentsView recentsView,
            @Nullable DepthController callback) {
        SystemTrace.beginTrace("composeRecentsLaunchAnimator#launcherClosing#" + launcherClosing);
        final AnimatorPlayer animatorPlayer =
                new AnimatorPlayer(QuickstepAppTransitionManagerImpl.RECENTS_LAUNCH_DURATION);
        // When the launcher is not closing, the thumbnail scale and fade block in
        // composeRecentsTaskAnimator is skipped.
        final boolean skipAllAppsScale = !launcherClosing;
        TaskView taskView = findLaunchingTaskView(recentsView, v, appTargets);
        Logger.logDebug("composeRecentsLaunchAnimator taskView = " + taskView + " launcherClosing = " + launcherClosing);
        // If no launchable task view is found, no surface animation is built and only the recents
        // or state animation below runs.
        if (taskView != null) {
            composeRecentsTaskAnimator(taskView, skipAllAppsScale, appTargets, wallpaperTargets,
                    nonAppTargets, callback, animatorPlayer);
        }

        AnimatorSet endListenerAnim = null;
        AnimatorListenerAdapter launchListener;
        if (launcherClosing) {
            // The CPU boost and the debounced flag are set when the animation is composed, not
            // when it starts.
            CpuBoostController.INSTANCE.boostStartForNormal();
            TaskView.debouncedFlag.setValue(true);
            Animator alphaAnim;
            DeviceProfile dp = recentsView.getOrientationDeviceProfile();
            // Tablets fade the recents content alpha to 0 and add a RecentsCancelListener. Phones
            // use the recents view's own task launch animator, which receives taskView even when
            // it is null.
            if (dp.isTablet) {
                alphaAnim = ObjectAnimator.ofFloat(recentsView, RecentsView.CONTENT_ALPHA_PROPERTY, 0);
            } else {
                alphaAnim = recentsView.createTaskLaunchAnimator(taskView);
            }
            if (dp.isTablet) {
                alphaAnim.addListener(new RecentsCancelListener(recentsView));
            }
            alphaAnim.setInterpolator(Interpolators.TASK_LAUNCH);
            alphaAnim.setDuration(QuickstepAppTransitionManagerImpl.RECENTS_LAUNCH_DURATION);
            animatorPlayer.add(alphaAnim);
            launchListener = new ComposeRecentsLaunchListener(recentsView, stateManager);
        } else {
            // prepare() is called before the animator set and the animator are read from the state
            // animation.
            StateAnimation stateAnimation = stateManager.createAnimationToState(LauncherState.NORMAL,
                    QuickstepAppTransitionManagerImpl.RECENTS_LAUNCH_DURATION);
            stateAnimation.prepare();
            // endListenerAnim stays null in the launcher-closing branch and is non-null only here,
            // where it goes to setCurrentAnimation as the second argument.
            endListenerAnim = stateAnimation.getAnimatorSet();
            Animator alphaAnim = stateAnimation.buildAnimator();
            alphaAnim.setDuration(QuickstepAppTransitionManagerImpl.RECENTS_LAUNCH_DURATION);
            animatorPlayer.add(alphaAnim);
            launchListener = new NormalStateLaunchListener(recentsView, stateManager);
        }
        // buildAnim is called after every animator, frame callback and listener from this method
        // and from composeRecentsTaskAnimator has been added to the player.
        anim.play(animatorPlayer.buildAnim());
        stateManager.setCurrentAnimation(anim, endListenerAnim);
        anim.addListener(launchListener);

        SystemTrace.endNativeTrace();
    }

    /**
     * Drives the launching task's surfaces from its recents tile to full screen. It wraps the
     * targets with a SurfaceTransactionApplier release check, and RecentsLoader splits them into
     * one holder per task, using both ids for a split tile. Each holder's layout state then
     * animates fullScreenProgress from 0 to 1, scale from 1 to its full-screen scale, and scroll
     * to 0. When the tile is off the current page on a phone, the thumbnails are also animated so
     * they follow the surfaces.
     */
    public static void composeRecentsTaskAnimator(
            @NonNull TaskView taskView,
            boolean skipAllAppsScale,
            @NonNull RemoteAnimationTargetCompat[] appTargets,
            @NonNull RemoteAnimationTargetCompat[] wallpaperTargets,
            @NonNull RemoteAnimationTargetCompat[] nonAppTargets,
            @Nullable DepthController callback,
            AnimatorPlayer animatorPlayer) {
        RecentsLoader.TaskAnimationTargetHolder[] holders = null;
        RecentsView recentsView = taskView.getRecentsView();
        // Clears the quick-switch end flag on the tile before the launch animation is composed.
        taskView.setEndQuickswitchCuj(false);
        RemoteAnimationTargets remoteAnimation = new RemoteAnimationTargets(appTargets, wallpaperTargets,
                nonAppTargets, 0);
        SurfaceTransactionApplier stateListener = new SurfaceTransactionApplier(taskView);
        remoteAnimation.addReleaseCheck(stateListener);
        if (recentsView != null) {
            // The return value is discarded, so only the call's effect on recentsView counts here.
            recentsView.getRemoteTargetHandles();
        }
        final Context context = taskView.getContext();
        if (recentsView != null) {
            final RecentsLoader.TaskAnimationTargetHolder[] taskAnimationTargetHolder;
            final RecentsLoader recentsLoader = new RecentsLoader(taskView.getContext(),
                    recentsView.getActiveTaskHolder());
            // A split tile passes its task ids so targets are matched per task; a single tile
            // passes null.
            if (taskView.hasSecondTaskId()) {
                taskAnimationTargetHolder = recentsLoader.assignTargetsForSplitScreen(remoteAnimation,
                        taskView.getTaskIds());
            } else {
                taskAnimationTargetHolder = recentsLoader.assignTargetsForSplitScreen(remoteAnimation, null);
            }
            holders = taskAnimationTargetHolder;

            // Each task stack applies its surface changes through the same applier that the
            // release check above was registered with.
            for (RecentsLoader.TaskAnimationTargetHolder holder : taskAnimationTargetHolder) {
                holder.getTaskStack().setSyncTransactionApplier(stateListener);
            }

            int taskIndex = recentsView.indexOfChild(taskView);
            DeviceProfile dp = recentsView.getOrientationDeviceProfile();
            // Scaling is needed only when the tile is not on the current page and the device is
            // not a tablet.
            boolean needsScale = taskIndex != recentsView.getCurrentPage() && !dp.isTablet;
            int startScroll;
            int endScroll;
            // The scroll range depends on orientation. For example, a phone in the horizontal
            // orientation launching page 2 with a scroll offset of 1080 gets start 0 and end 1080;
            // in the vertical case the two values swap.
            if (recentsView.getPagedOrientationHandler().getOrientation() == ScreenPageDefaults.HORIZONTAL) {
                startScroll = dp.isTablet ? (int) taskView.getGridTranslationY() : 0;
                endScroll = recentsView.getScrollOffsetForPage(taskIndex);
            } else {
                startScroll = recentsView.getScrollOffsetForPage(taskIndex);
                endScroll = dp.isTablet ? (int) taskView.getGridTranslationY() : 0;
            }

            for (RecentsLoader.TaskAnimationTargetHolder holder : taskAnimationTargetHolder) {
                RecentsLayoutState target = holder.getLayoutState();
                target.setDeviceProfile(dp);
                // The variable holds the display rotation, and that value is passed as both
                // arguments of the orientation update.
                int colorPrimary = DisplayController.INSTANCE.get(context).getInfo().rotation;
                target.getOrientationState().update(colorPrimary, colorPrimary);
                // The start values are reset on every holder so each launch begins from the tile
                // state: no full-screen progress and a scale of 1.
                target.fullScreenProgress.value = 0;
                target.recentsViewScale.value = 1;
                target.setGridLayout(taskView.isInGridLayout());
                // The orientation handler passes the start and end scroll to each layout state
                // through setScroll along its primary axis.
                target.getOrientationState().getOrientationHandler()
                        .setPrimary(target, RecentsLayoutState::setScroll, startScroll, endScroll);
            }
            for (RecentsLoader.TaskAnimationTargetHolder holder : taskAnimationTargetHolder) {
                RecentsLayoutState target = holder.getLayoutState();
                animatorPlayer.setFloat(target.fullScreenProgress, AnimatedFloatHolder.VALUE, 1,
                        Interpolators.TASK_LAUNCH);
                animatorPlayer.setFloat(target.recentsViewScale, AnimatedFloatHolder.VALUE,
                        target.getFullScreenScale(), Interpolators.TASK_LAUNCH);
                // Scroll is animated from whatever setPrimary left it at down to 0, on the same
                // TASK_LAUNCH curve as progress and scale.
                animatorPlayer.setFloat(target.recentsViewScroll, AnimatedFloatHolder.VALUE, 0,
                        Interpolators.TASK_LAUNCH);
                animatorPlayer.addListener(new HolderReleaseListener(remoteAnimation,
                        stateListener));
                animatorPlayer.addOnFrameCallback(new HolderFrameCallback(
                        taskAnimationTargetHolder));
                AnimationController animationController = recentsView.getRecentsAnimationController();
                if (animationController != null) {
                    // The finish of the recents animation is scheduled on the background executor,
                    // timed to RECENTS_LAUNCH_DURATION.
                    BackgroundExecutor.EXECUTOR.execute(() -> animationController.scheduleFinish(
                            QuickstepAppTransitionManagerImpl.RECENTS_LAUNCH_DURATION));
                }
            }
            // The thumbnail animation runs only when the launcher is closing, scaling is needed
            // and at least one holder exists. The tile also fades out between 20 % and 40 % of the
            // animation.
            if (!skipAllAppsScale && needsScale &&
                    holders != null && holders.length > 0) {
                animatorPlayer.addFloat(taskView, AnimatorFactory.VIEW_ALPHA, 1, 0,
                        Interpolators.clampToProgress(Interpolators.LINEAR, 0.2f, 0.4f));
                for (RecentsLoader.TaskAnimationTargetHolder holder : holders) {
                    // The layout states are applied once up front so getCurrentMatrix reflects the
                    // start state before it is inverted below.
                    holder.getLayoutState().apply(holder.getTaskStack());
                }
                final TaskThumbnailView[] taskThumbnailViews = taskView.getThumbnails();
                // The arrays take the smaller of the holder and thumbnail counts, so the loop
                // never indexes past either array.
                Matrix[] initMatrix = new Matrix[Math.min(holders.length, taskThumbnailViews.length)];
                Matrix[] initMatrixInverse = new Matrix[Math.min(holders.length, taskThumbnailViews.length)];
                for (int i = 0; i < initMatrix.length; i++) {
                    final View tileView = taskThumbnailViews[i];
                    RectF fs = new RectF(0, 0, tileView.getWidth(), tileView.getHeight());
                    float[] floats = {0, 0, tileView.getWidth(), tileView.getHeight()};
                    Utilities.mapCoordsToAncestor(tileView, tileView.getRootView(), floats, false);
                    RectF rectF = new RectF(floats[0], floats[1], floats[2], floats[3]);
                    Matrix matrix = new Matrix();
                    // initMatrix maps the thumbnail's local rect onto its rect in root-view
                    // coordinates, and its inverse is kept for the per-frame callback.
                    matrix.setRectToRect(fs, rectF, Matrix.ScaleToFit.FILL);
                    initMatrix[i] = matrix;
                    Matrix matrix1 = new Matrix();
                    matrix.invert(matrix1);
                    initMatrixInverse[i] = matrix1;
                    float startYValue = tileView.getTranslationY();
                    float startXValue = tileView.getTranslationX();
                    float expectedScale = holders[i].getLayoutState().getFullScreenScale();
                    // The tile's translation is divided by the full-screen scale. For example, a
                    // translationY of 100 with a full-screen scale of 2 animates to 50.
                    float endYValue = startYValue / expectedScale;
                    float endXValue = startXValue / expectedScale;
                    animatorPlayer.addFloat(tileView, AnimatorFactory.VIEW_TRANSLATE_Y, startYValue,
                            endYValue, Interpolators.TASK_LAUNCH);
                    animatorPlayer.addFloat(tileView, AnimatorFactory.VIEW_TRANSLATE_X, startXValue,
                            endXValue, Interpolators.TASK_LAUNCH);
                }
                // Holds the inverse of each holder's start matrix; a null holder keeps an identity
                // matrix.
                Matrix[] tempInverestMatrix = new Matrix[holders.length];
                for (int i = 0; i < holders.length; i++) {
                    tempInverestMatrix[i] = new Matrix();
                    if (holders[i] != null) {
                        holders[i].getLayoutState().getCurrentMatrix().invert(tempInverestMatrix[i]);
                    }
                }
                // A single scratch matrix is reused on every frame by the callback instead of
                // being allocated per frame.
                Matrix mTempMatrix = new Matrix();
                animatorPlayer.addOnFrameCallback(new ThumbnailFrameCallback(holders, taskThumbnailViews,
                        initMatrix, mTempMatrix, tempInverestMatrix, initMatrixInverse, recentsView));
                animatorPlayer.addListener(new ThumbnailMatrixResetListener(taskThumbnailViews));
            }
        }
        // Added whether or not recentsView exists, so the tile and targets are handled at the end
        // even when no surface animation was set up.
        animatorPlayer.addListener(new TaskLaunchEndListener(taskView, remoteAnimation));

        // Depth animates to the BACKGROUND_APP state's value for this context.
        if (callback != null) {
            animatorPlayer.setFloat(callback, DepthController.DEPTH,
                    LauncherState.BACKGROUND_APP.getTargetValue(context), Interpolators.TASK_LAUNCH);
        }
    }

    /**
     * Variant for a single task that uses one RecentsTaskStack instead of per-task holders. A
     * layout state is built from the last app target unless there are no apps or skipLayoutHolder
     * is set. Stack progress runs from 0 to 1 over the first 20 % of the animation, and an
     * off-page tile gets a thumbnail matrix updater. If recentsView is null, nothing at all is
     * added to the player.
     */
    public static void composeRecentsTaskAnimatorWithFade(
            TaskView taskView, boolean skipAllAppsScale,
            RemoteAnimationTargetCompat[] appTargets, RemoteAnimationTargetCompat[] wallpaperTargets,
            RemoteAnimationTargetCompat[] nonAppTargets, DepthController callback,
            AnimatorPlayer animatorPlayer, boolean skipLayoutHolder) {
        RecentsView recentsView = taskView.getRecentsView();
        SurfaceTransactionApplier stateListener = new SurfaceTransactionApplier(taskView);
        RemoteAnimationTargets remoteAnimation = new RemoteAnimationTargets(appTargets, wallpaperTargets,
                nonAppTargets, 0);
        remoteAnimation.addReleaseCheck(stateListener);
        RecentsLayoutState taskAnimState = null;
        RecentsTaskStack taskStack = new RecentsTaskStack();
        taskStack.setSyncTransactionApplier(stateListener);
        taskStack.setTargetSet(remoteAnimation);
        if (recentsView != null) {
            int taskIndex = recentsView.indexOfChild(taskView);
            // Unlike composeRecentsTaskAnimator, this check does not exclude tablets.
            boolean needsScale = taskIndex != recentsView.getCurrentPage();
            int expectedScroll = recentsView.getScrollOffsetForPage(taskIndex);
            final Context context = taskView.getContext();
            final DeviceProfile dp = recentsView.getOrientationDeviceProfile();
            final int colorPrimary =
                    DisplayController.INSTANCE.get(context).getInfo().rotation;
            if (remoteAnimation.apps.length > 0 &&
                    !skipLayoutHolder) {
                taskAnimState = new RecentsLayoutState(context, new RecentsOrientedState(context));
                taskAnimState.setDeviceProfile(dp);
                // The last app target is used as the preview of the launching task.
                taskAnimState.setPreview(
                    remoteAnimation.apps[remoteAnimation.apps.length - 1], 0f);
                taskAnimState.fullScreenProgress.value = 0;
                taskAnimState.recentsViewScale.value = 1;
                // Scroll is set to the page's offset but is not animated here, so it keeps that
                // value for the whole launch.
                taskAnimState.recentsViewScroll.value = expectedScroll;
                animatorPlayer.setFloat(taskAnimState.fullScreenProgress, AnimatedFloatHolder.VALUE, 1,
                        Interpolators.TASK_LAUNCH);
                animatorPlayer.setFloat(taskAnimState.recentsViewScale, AnimatedFloatHolder.VALUE,
                        taskAnimState.getFullScreenScale(), Interpolators.TASK_LAUNCH);
                // The corner radius is animated to 0 only when it starts at a nonzero value.
                if (RecentsLayoutState.RADIUS.get(taskAnimState) != 0) {
                    Animator surfaceRadiusAnim = ViewAlphaUtils.animateInt(taskAnimState,
                            RecentsLayoutState.RADIUS, 0);
                    surfaceRadiusAnim.setInterpolator(Interpolators.TASK_LAUNCH);
                    animatorPlayer.add(surfaceRadiusAnim);
                }
                final RecentsLayoutState finalTaskAnimState = taskAnimState;
                // Each frame pushes the current layout state onto the task stack.
                animatorPlayer.addOnFrameCallback(() -> finalTaskAnimState.apply(taskStack));
            }
            // The clamp maps overall progress 0 to 0.2 onto 0 to 1; for example, overall 0.1 gives
            // 0.5, and everything from 0.2 on gives 1.
            animatorPlayer.addFloat(taskStack, RecentsTaskStack.PROGRESS, 0, 1,
                    Interpolators.clampToProgress(Interpolators.LINEAR, 0f, 0.2f));
            // Requires the layout state, so with skipLayoutHolder set or no app targets the tile
            // neither fades nor moves its thumbnail.
            if (!skipAllAppsScale && needsScale && taskAnimState != null) {
                animatorPlayer.addFloat(taskView, AnimatorFactory.VIEW_ALPHA, 1, 0,
                        Interpolators.clampToProgress(Interpolators.LINEAR, 0.2f, 0.4f));
                // Applied once before the matrix is read so getCurrentMatrix holds the start
                // transform.
                taskAnimState.apply(taskStack);
                final TaskThumbnailView tileView = taskView.getThumbnail();
                RectF fs = new RectF(0, 0, tileView.getWidth(), tileView.getHeight());
                float[] floats = {0, 0, tileView.getWidth(), tileView.getHeight()};
                Utilities.mapCoordsToAncestor(tileView, tileView.getRootView(), floats, false);
                RectF rectF = new RectF(floats[0], floats[1], floats[2], floats[3]);
                Matrix matrix = new Matrix();
                matrix.setRectToRect(fs, rectF, Matrix.ScaleToFit.FILL);
                Matrix matrix1 = new Matrix();
                matrix.invert(matrix1);
                Matrix tempInverestMatrix = new Matrix();
                taskAnimState.getCurrentMatrix().invert(tempInverestMatrix);
                Matrix mTempMatrix = new Matrix();
                ThumbnailMatrixUpdater updater = new ThumbnailMatrixUpdater(mTempMatrix, matrix,
                        tempInverestMatrix, taskAnimState, matrix1, tileView);
                animatorPlayer.addOnFrameCallback(updater);
                animatorPlayer.addListener(new ThumbnailMatrixResetListener(new TaskThumbnailView[]{tileView}));
            }
            animatorPlayer.addListener(new RemoteAnimationEndListener(remoteAnimation));

            if (callback != null) {
                animatorPlayer.setFloat(callback, DepthController.DEPTH,
                        LauncherState.BACKGROUND_APP.getTargetValue(context), Interpolators.TASK_LAUNCH);
            }
        }
    }

    /**
     * Returns true for the calling process's own user. Otherwise it scans every user known to
     * UserCache from the end of the list, and returns false when the id is not found.
     */
    public static boolean isUserInCurrentProfiles(int userId, Context context) {
        boolean isUserInCurrentProfiles = false;
        if (userId == UserHandle.myUserId()) {
            return true;
        }
        List<UserHandle> userList = UserCache.INSTANCE.get(context).getAllUsers();
        int size = userList.size();
        for (int i = size - 1; i >= 0; i--) {
            if (userId == userList.get(i).getIdentifier()) {
                return true;
            }
        }
        return isUserInCurrentProfiles;
    }

    /**
     * Returns null when targets is null, empty, or has no leash with a SurfaceControl. Otherwise
     * it builds a 150 ms animator over the remaining surfaces that shares one transaction between
     * its update and end listeners, hands it to runner and returns the same instance.
     */
    public static ValueAnimator createFadeOutAnimator(RemoteAnimationTargetCompat[] targets,
            boolean fadeWallpaper, Consumer<ValueAnimator> runner) {
        if (targets == null) {
            return null;
        }
        if (targets.length == 0) {
            return null;
        }
        final SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
        boolean hasTarget = false;
        List<SurfaceControl> surfaces = new ArrayList<>(targets.length);
        for (int i = 0; i < targets.length; i++) {
            final SurfaceControl sc = targets[i].leash.getSurfaceControl();
            if (sc == null) {
                continue;
            }
            surfaces.add(sc);
            hasTarget = true;
        }
        if (!hasTarget) {
            return null;
        }
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0, 1f);
        fadeAnimator.addUpdateListener(new FadeUpdateListener(
                surfaces,
                transaction,
                fadeWallpaper));
        fadeAnimator
                .addListener(new FadeEndListener(fadeWallpaper, surfaces, transaction));
        fadeAnimator.setDuration(150L);
        // runner receives the animator before it is returned, so whatever runner does, such as
        // starting it, happens before the caller gets it back.
        runner.accept(fadeAnimator);
        return fadeAnimator;
    }


    /**
     * Tries three ways, in order, to find the tile being launched: the view itself if it is a
     * TaskView, a launchable tile whose component and user match the view's ItemInfo tag, then the
     * tile for the first opening target's task id. It returns null when none of them yields a
     * launchable tile.
     */
    public static TaskView findLaunchingTaskView(RecentsView recentsView, View v,
                                                 RemoteAnimationTargetCompat[] appTargets) {
        if (recentsView == null) {
            return null;
        }
        if (v instanceof TaskView) {
            TaskView tv = (TaskView) v;
            // A TaskView that is not launchable ends the search with null; the other ways are not
            // tried.
            return recentsView.isTaskViewLaunchable(tv) ? tv : null;
        }
        Object tag = v.getTag();
        if (tag instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) tag;
            ComponentName component = itemInfo.getTargetComponent();
            // Reads the user from the tag without a null check, so an ItemInfo tag must carry a
            // user.
            UserHandle user = itemInfo.user.getUser();
            int userId = user.getIdentifier();

            if (component != null) {
                for (int i = 0; i < recentsView.getTaskViewCount(); i++) {
                    TaskView taskView = recentsView.getTaskViewAt(i);
                    if (!recentsView.isTaskViewLaunchable(taskView)) {
                        continue;
                    }

                    Task.TaskKey taskKey =
                            ((taskView != null && taskView.getTask() != null)) ? taskView.getTask().key : null;
                    if (taskKey == null) {
                        continue;
                    }
                    // The first launchable tile in index order whose component and user id both
                    // match wins.
                    if (component.equals(taskKey.getComponent()) && userId == taskKey.userId) {
                        return taskView;
                    }
                }
            }
        }

        if (appTargets == null) {
            return null;
        }

        int launchingTaskId = -1;
        // Only the first opening target is considered; later opening targets are never checked.
        for (RemoteAnimationTargetCompat app : appTargets) {
            if (app.mode == RemoteAnimationTargetCompat.MODE_OPENING) {
                launchingTaskId = app.taskId;
                break;
            }
        }
        if (launchingTaskId != -1) {
            TaskView taskView = recentsView.getTaskViewById(launchingTaskId);
            if (taskView != null && recentsView.isTaskViewLaunchable(taskView)) {
                return taskView;
            }
        }

        return null;
    }

    /**
     * Builds an explicit new-task intent for the given component and wraps it in a mutable
     * activity PendingIntent with request code 0, sent as the current user.
     */
    public static PendingIntent createComponentPendingIntent(Context context, String pkgName,
            String cls) {
        Intent intent = new Intent();
        intent.setClassName(pkgName, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivityAsUser(context, 0, intent, PendingIntent.FLAG_MUTABLE, null,
                UserHandle.CURRENT);
    }
    /**
     * Loads the label of the task's top component package for the task's user and badges it for
     * that user. It logs and returns an empty string when the application info cannot be found.
     */
    public static CharSequence getTaskTitle(Context context, Task task) {
        UserHandle user = UserHandle.of(task.key.userId);
        PackageManagerHelper utils = new PackageManagerHelper(context);
        String packageName = task.getTopComponent().getPackageName();
        ApplicationInfo appInfo = utils.getApplicationInfo(packageName, user, 0);
        if (appInfo == null) {
            Log.e("TaskUtils", "Failed to get title for task " + task);
            return "";
        }
        PackageManager pm = context.getPackageManager();
        return pm.getUserBadgedLabel(appInfo.loadLabel(pm), user);
    }
    /**
     * True when LauncherAppsCompat reports the package as not enabled for the given profile.
     */
    public static boolean isPackageDisabledForProfile(Context context, String packageName,
            UserHandleCompat user) {
        return !LauncherAppsCompat.getInstance(context.getApplicationContext()).
                isPackageEnabledForProfile(packageName, user);

    }
    /**
     * Checks a fixed sequence of conditions, and the first one that fails returns false: a system
     * property, system user, host activity, display, user id, RecentsView, split pair or lock task
     * mode, blacklisted base or top package, driving mode, a locked package, and finally the
     * task's own dockable flag.
     */
    public static boolean isTaskDockable(TaskView taskView) {
        // Any nonzero value of this system property disables docking.
        if (SystemPropertyUtils.getInt("sys.child_mode_open", 0) != 0) {
            return false;
        }
        if (!ItelUtils.isSystemUser(taskView.getmActivity())) {
            return false;
        }
        if (taskView.getmActivity() instanceof RecentsActivity) {
            return false;
        }
        // Only tasks on display 0, or with no task at all (id -1), pass this check.
        int displayId = taskView.getTask() != null ? taskView.getTask().key.displayId : -1;
        if (displayId != -1 && displayId != 0) {
            return false;
        }

        // Tasks belonging to user 999 are rejected.
        if (taskView.getTask() != null && taskView.getTask().key.userId == 999) {
            return false;
        }

        RecentsView recentsView = taskView.getRecentsView();
        if (recentsView == null) {
            return false;
        }
        final DeviceProfile deviceProfile = recentsView.getOrientationDeviceProfile();
        int[] taskIds = taskView.getTaskIds();
        // A tile with both task ids set is already a split pair and cannot be docked again.
        boolean hasSecondTaskId = (taskIds[0] != -1 && taskIds[1] != -1);
        boolean isTablet = deviceProfile.isTablet;
        // Called only for its effect on recentsView; it returns nothing that is used here.
        recentsView.checkTaskPosition(recentsView.indexOfChild(taskView));
        // A DeviceUtils flag chooses between a fixed DeviceUtils value and ActivityManager's lock
        // task state.
        boolean mIsInLockTaskMode = DeviceUtils.falseFlag ? DeviceUtils.trueFlagAlt
                : ((ActivityManager) taskView.getContext().getSystemService(Context.ACTIVITY_SERVICE))
                        .isInLockTaskMode();

        boolean dockLocked = hasSecondTaskId || mIsInLockTaskMode;
        if (dockLocked) {
            return false;
        }

        final Task task = taskView.getTask();
        if(task != null) {
            final String basePackageName = task.key.getPackageName();
            final int userId = task.key.userId;
            final String topPackageName =  task.getTopComponent().getPackageName();
            // Both the base and the top package are checked against the split-screen blacklist;
            // either one being listed blocks docking.
            final List<String> basePkgNameList =
                    RecentTasksController.INSTANCE.get(taskView.getContext()).getSplitScreenBlackList();
            boolean isBasePackageNameInBlackList =
                    basePackageName != null && basePkgNameList != null && basePkgNameList.contains(basePackageName);
            boolean isTopPackageNameInBlackList =
                    topPackageName != null && basePkgNameList != null && basePkgNameList.contains(topPackageName);
            if (isBasePackageNameInBlackList || isTopPackageNameInBlackList) {
                return false;
            }

            if (isInDrivingMode(taskView)) {
                return false;
            }

            if (RecentTasksController.INSTANCE.get(taskView.getContext()).getDeviceConfig()
                    .isLocked(basePackageName, userId)) {
                return false;
            }
        } else {
            return false;
        }

        // task is non-null here because the else branch above already returned.
        if (!task.isDockable) {
            return false;
        }
        return true;
    }
    /**
     * A full component string matched with contains against the task's top activity; a match
     * blocks the small window.
     */
    private static final String UN_SUPPORTED_SMALL_WINDOW_ACTIVITY_NAME =
            "com.transsion.notebook/com.transsion.notebook.views.activity.UpdateTodoActivity";
    /**
     * Checks a sequence of conditions, logging the reason for each rejection: a present view
     * outside RecentsActivity, no multi-window mode, a non-empty small-window map, a task, the
     * unsupported activity, both packages locked, a blacklisted package, driving mode, a
     * RecentsView, the touch helper's two conditions, and the platform support flag.
     */
    public static boolean supportsSmallWindow(TaskView taskView) {
        if (taskView == null) {
            Log.i("not supportSmallWindow", "reason:  taskView == null ");
            return false;
        }
        if (taskView.getmActivity() instanceof RecentsActivity) {
            Log.i("not supportSmallWindow", "reason:  taskView.getmActivity() instanceof RecentsActivity ");
            return false;
        }

        BaseActivity activity = taskView.getmActivity();
        DeviceProfile deviceProfile = activity != null ? activity.getDeviceProfile() : null;
        // A missing activity or device profile counts as failing this check.
        boolean judgeMultiWindowMode =
                deviceProfile != null && !deviceProfile.isMultiWindowMode;
        if (!judgeMultiWindowMode) {
            Log.i("not supportSmallWindow", "reason:  !judgeMultiWindowMode ");
            return false;
        }
        HashMap<String, String> smallWindowBlackMap =
                RecentTasksController.INSTANCE.get(taskView.getContext()).getSmallWindowMap();
        // An empty map rejects every task, so the map must be loaded before any task can pass.
        if (smallWindowBlackMap.size() == 0) {
            Log.i("not supportSmallWindow", "reason:   smallWindowBlackMap.size() == 0");
            return false;
        }
        boolean isBaseAppLocked = false;
        boolean isTopAppLocked = false;
        Task task = taskView.getTask();
        if (task == null) {
            Log.i("not supportSmallWindow", "reason:   task == null");
            return false;
        }
        String packageName = null;
        String topPackageName = null;
        if(task.key != null) {
            packageName = task.key.getPackageName();
            if (packageName != null) {
                isBaseAppLocked = RecentTasksController.INSTANCE.get(taskView.getContext())
                        .getDeviceConfig().isLocked(packageName, task.key.userId);
            }
        }
        if (task.topActivity != null) {
            topPackageName = task.topActivity.getPackageName();
            if (topPackageName != null && task.key != null) {
                isTopAppLocked = RecentTasksController.INSTANCE.get(taskView.getContext())
                        .getDeviceConfig().isLocked(topPackageName, task.key.userId);
            }
            if (task.topActivity.toString().contains(UN_SUPPORTED_SMALL_WINDOW_ACTIVITY_NAME)) {
                Log.i("not supportSmallWindow", "reason:  task.topActivity.toString().contains(UN_SUPPORTED_SMALL_WINDOW_ACTIVITY_NAME) ");
                return false;
            }
        }
        // The task is rejected only when both the base and the top app are locked; one locked
        // package alone still passes here.
        if (isBaseAppLocked && isTopAppLocked) {
            Log.i("not supportSmallWindow", "reason:   isBaseAppLocked && isTopAppLocked");
            return false;

        }

        // Lookups may use a null package name; HashMap accepts null keys, so a null name only
        // matches an entry stored under null.
        if (smallWindowBlackMap.get(packageName) != null || smallWindowBlackMap.get(topPackageName) != null) {
            if (smallWindowBlackMap.get(packageName) != null) {
                Log.i("not supportSmallWindow", "reason:   smallWindowBlackMap.get(packageName) != null ");
            }
            if (smallWindowBlackMap.get(topPackageName) != null) {
                Log.i("not supportSmallWindow", "reason:   smallWindowBlackMap.get(topPackageName) != null");
            }
            return false;
        }
        boolean judgeDrivingMode = isInDrivingMode(taskView);

        if (judgeDrivingMode) {
            Log.i("not supportSmallWindow", "reason:  judgeDrivingMode(taskView) ");
            return false;
        }

        RecentsView recentsView = taskView.getRecentsView();
        if (recentsView == null) {
            Log.i("not supportSmallWindow", "reason:   recentsView == null");
            return false;
        }
        if (null != recentsView.deviceState) {
            SmallWindowTouchHelper rotationTouchHelper = recentsView.deviceState.getTouchHelper();
            if (null != rotationTouchHelper) {
                if (rotationTouchHelper.getIsChildMode()) {
                    Log.i("not supportSmallWindow", "reason:  rotationTouchHelper.getIsChildMode() ");
                    return false;
                }
                if (!rotationTouchHelper.getThunderBackEnabled()) {
                    Log.i("not supportSmallWindow", "reason:  !rotationTouchHelper.getThunderBackEnabled() ");
                    return false;
                }
            }
        }
        // Despite its name, the variable holds the small-window support flag from Utilities.
        boolean isTablet = Utilities.isSupportRecentSmallWindow();
        if (!isTablet) {
            Log.i("not supportSmallWindow", "reason:  !Utilities.isSupportRecentSmallWindow() ");
            return false;

        }
        return true;
    }

    /**
     * Asks the platform split-screen manager through reflection whether pkg supports split screen.
     * It returns true when the SDK reports no support. Any exception is logged and the current
     * value of support is returned, which is true unless the final call had already assigned it.
     */
    public static boolean isSplitScreenSupported(Context context, String pkg) {
        boolean support = true;
        try {
            boolean isSplitScreenSdkSupported = (boolean) FrameworkInvoker.isSupportedMethod.get()
                    .invoke(null, context);
            if (!isSplitScreenSdkSupported) {
                Logger.logDebug("SplitScreenManager is not isSupported");
                return support;
            }
            Object splitScreenManagerObj = FrameworkInvoker.getInstanceMethod.get()
                    .invoke(null, context);
            // Reads a static int field from the manager class; for a static field, Field.getInt
            // ignores the object argument.
            int isSettingPackage = FrameworkInvoker.typeSettingPackageField.get()
                    .getInt(FrameworkInvoker.splitScreenManagerClass.get());
            support = (boolean) FrameworkInvoker.splitScreenSupportMethod.get()
                    .invoke(splitScreenManagerObj, isSettingPackage, pkg);
        } catch (Exception exception) {
            Logger.logError("isSupportsSplitScreenMultiWindow:" + exception);
        }
        return support;
    }

    /**
     * True only when the base or the top package of the task is on the driving-mode blacklist and
     * a system setting, read with a default of 0, equals 1. A null blacklist gives false. The
     * method reads getTask() without a null check, so callers need a task.
     */
    public static boolean isInDrivingMode(TaskView taskView) {
        String basePackageName = null;
        String topPackageName = null;
        Task.TaskKey key = taskView.getTask().key;
        if (key != null) {
            basePackageName = taskView.getTask().key.getPackageName();
        }
        if (taskView.getTask().topActivity != null) {
            topPackageName = taskView.getTask().topActivity.getPackageName();
        }
        final List<String> basePkgNameList =
                RecentTasksController.INSTANCE.get(taskView.getContext()).getDrivingModeBlackList();
        if (basePkgNameList != null) {
            boolean isBasePackageNameInBlackList =
                    basePackageName != null && basePkgNameList.contains(basePackageName);
            boolean isTopPackageNameInBlackList =
                    topPackageName != null && basePkgNameList.contains(topPackageName);
            if (isBasePackageNameInBlackList || isTopPackageNameInBlackList) {
                boolean isOpenDrivingMode = Settings.System.getInt(taskView.getContext().getContentResolver(), "os_transsion_auto_mode", 0) == 1 ;
                if (isOpenDrivingMode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands target and action to a SurfaceFrameWaiter built with FalseSupplier.INSTANCE and
     * returns the result of its frame-callback request.
     */
    public static boolean runOnViewReady(View target, Runnable action) {
        SurfaceFrameWaiter listener = new SurfaceFrameWaiter(target, action, FalseSupplier.INSTANCE);
        return listener.requestFrameCallback();
    }

    /**
     * Stores the history string in the default shared preferences of device-protected storage;
     * apply() writes asynchronously.
     */
    public static void saveSplitHistory(Context context, String history) {
        PreferenceManager.getDefaultSharedPreferences(
                        context.createDeviceProtectedStorageContext()).edit()
                .putString("pref_split_history_data", history).apply();
    }

    /**
     * Linear scan over targets: true when any target has both the given mode and the given task
     * id, false otherwise, including for an empty array.
     */
    public static boolean hasTaskInMode(RemoteAnimationTargetCompat[] targets, int taskId, int mode) {
        for (RemoteAnimationTargetCompat target : targets) {
            if (target.mode == mode && target.taskId == taskId) {
                return true;
            }
        }
        return false;
    }
}
