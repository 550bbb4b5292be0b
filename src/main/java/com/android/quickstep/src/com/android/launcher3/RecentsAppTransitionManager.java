/*
 * Supplies the recents-specific launch animations for the launcher's app transition manager.
 * isLaunchingFromRecents decides whether a launch comes from a task in the overview panel, and the
 * compose methods add animators to the caller's AnimatorSet. The plain variant delegates entirely
 * to RecentsAnimationHelper. The non-app variant builds the task animation plus a fade or
 * launcher-state animation chosen by the launch kind, registers the set with the state manager and
 * attaches a listener that restores launcher state when it ends.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.AnimatorPlayer;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.StateAnimation;
import com.android.launcher3.states.StateAnimationConfig;
import com.android.launcher3.statemanager.StateManager;
import com.android.quickstep.src.com.android.quickstep.RecentsAnimationHelper;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.transsion.launcher.Logger;

public final class RecentsAppTransitionManager extends QuickstepAppTransitionManagerImpl {

    public RecentsAppTransitionManager(Context context) {
        super(context);
    }

    @Override
    protected boolean isLaunchingFromRecents(@NonNull View v, @Nullable RemoteAnimationTargetCompat[] targets) {
        // True only while the launcher is in an overview state and a task view matching the view
        // or targets is found.
        return launcher.getStateManager().getState().overviewUi
                && RecentsAnimationHelper.findLaunchingTaskView((RecentsView) launcher.getOverviewPanel(), v, targets) != null;
    }

    @Override
    protected void composeRecentsLaunchAnimator(@NonNull AnimatorSet anim, @NonNull View v,
                     @NonNull RemoteAnimationTargetCompat[] appTargets,
                     @NonNull RemoteAnimationTargetCompat[] wallpaperTargets,
                     @NonNull RemoteAnimationTargetCompat[] nonAppTargets, boolean launcherClosing, boolean isTargetClickContinuous) {
        // Passes the launcher's state manager, overview panel and depth controller to the helper;
        // isTargetClickContinuous is not used here.
        RecentsAnimationHelper.composeRecentsLaunchAnimator(anim, v, appTargets, wallpaperTargets,
                nonAppTargets, launcherClosing, launcher.getStateManager(),
                (RecentsView) launcher.getOverviewPanel(), launcher.getDepthController());
    }

    @Override
    protected void composeRecentsLaunchAnimatorWithNonApp(@NonNull AnimatorSet anim, @NonNull View v, @NonNull RemoteAnimationTargetCompat[] appTargets, @NonNull RemoteAnimationTargetCompat[] wallpaperTargets, @NonNull RemoteAnimationTargetCompat[] nonAppTargets, boolean launcherClosing, boolean isTargetClickContinuous) {
        Logger.logDebug("#composeRecentsLaunchAnimatorWithNonApp anim = " + anim);
        RecentsView recentsView = ((RecentsView) launcher.getOverviewPanel());
        // isWXQQOpen is true when the launcher is not closing and is passed to the fade helper.
        boolean isWXQQOpen = !launcherClosing;

        TaskView tv = RecentsAnimationHelper.findLaunchingTaskView(recentsView, v, appTargets);
        int index = recentsView.indexOfChild(tv);
        int currentPage = recentsView.getCurrentPage();
        // Continuous-click launches take 350 ms when the task is the current page and 420 ms
        // otherwise; other launches use RECENTS_LAUNCH_DURATION.
        long taskDuration = 245 + 105;
        if (index != currentPage) {   //taskview not in the middle of screen,taskview translationY cost time
            taskDuration = 315 + 105;
        }
        AnimatorPlayer animatorPlayer = new AnimatorPlayer(
                isTargetClickContinuous ? taskDuration : QuickstepAppTransitionManagerImpl.RECENTS_LAUNCH_DURATION);

        // The helper adds the task's window animations to animatorPlayer, and its built animator
        // plays inside anim.
        RecentsAnimationHelper.composeRecentsTaskAnimatorWithFade(tv, isWXQQOpen, appTargets,
                wallpaperTargets, nonAppTargets, launcher.getDepthController(), animatorPlayer, isTargetClickContinuous);
        anim.play(animatorPlayer.buildAnim());

        Animator overscrollAnimator = null;
        AnimatorSet launcherAnim = null;
        AnimatorListenerAdapter resetStateListener = null;
        // Exactly one branch runs, and each sets overscrollAnimator and resetStateListener;
        // launcherAnim is set only in the first and last branches, so it stays null when the
        // launcher is closing.
        if (isTargetClickContinuous) {
            // Fade in the task, the rest of recents fade should come from the scroller
            overscrollAnimator = recentsView.createTaskFadeInAnimation(tv);
            overscrollAnimator.setInterpolator(new PathInterpolator(0.25f, 0, 0, 1f));
            overscrollAnimator.setDuration(taskDuration);
            StateManager<LauncherState> stateManager = launcher.getStateManager();
            // The NORMAL state animation uses the task duration, no flags and playNext;
            // dispatchOnStart runs before its player joins anim.
            StateAnimationConfig config = new StateAnimationConfig();
            config.duration = taskDuration;
            config.flags = 0;
            config.playNext = true;
            StateAnimation wKDialogStateAnimation = stateManager.createConfiguredStateAnimation(LauncherState.NORMAL, config);
            // During this launch the task alpha is animated and the recents alpha is not.
            recentsView.setNeedTaskAlphaAnimation(true);
            recentsView.setNeedRecentAlphaAnimation(false);
            wKDialogStateAnimation.dispatchOnStart();
            launcherAnim = wKDialogStateAnimation.getTarget();
            anim.play(wKDialogStateAnimation.getAnimationPlayer().setDuration(taskDuration));
            // At the end, shows the task's menu again, turns off its blur, jumps to NORMAL without
            // animation, reapplies and unfreezes state, then calls ensureMultiWindowVisible.
            resetStateListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    final TaskView taskView = tv;
                    taskView.getmMenuLayout().setVisibility(View.VISIBLE);
                    taskView.setBlurEffect(false, taskView.getThumbnail());
                    launcher.getStateManager().goToState(LauncherState.NORMAL, false);
                    launcher.getStateManager().reapplyState();
                    launcher.getStateManager().setStateFrozen(false);
                    FrameworkInvoker.ensureMultiWindowVisible();
                }
            };
        } else if (launcherClosing) {
            // Fade out the task, the rest of the recents fade should come from the scroller
            overscrollAnimator = recentsView.createTaskFadeOutAnimation(tv);
            // With the launcher closing, only the task fades out over RECENTS_LAUNCH_DURATION, and
            // the end listener reapplies and unfreezes the current state.
            overscrollAnimator.setInterpolator(Interpolators.FADE_OUT);
            overscrollAnimator.setDuration(QuickstepAppTransitionManagerImpl.RECENTS_LAUNCH_DURATION);
            resetStateListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    launcher.getStateManager().reapplyState();
                    launcher.getStateManager().setStateFrozen(false);
                }
            };
        } else {
            // With the launcher staying open and no continuous click, a NORMAL state animation
            // over RECENTS_LAUNCH_DURATION serves as overscrollAnimator, and the state is set to
            // NORMAL without animation at the end.
            StateManager<LauncherState> stateManager = launcher.getStateManager();
            StateAnimation stateAnimation = stateManager.createStateAnimation(
                    LauncherState.NORMAL, QuickstepAppTransitionManagerImpl.RECENTS_LAUNCH_DURATION);
            stateAnimation.dispatchOnStart();
            launcherAnim = stateAnimation.getTarget();
            overscrollAnimator = stateAnimation.getAnimationPlayer()
                    .setDuration(QuickstepAppTransitionManagerImpl.RECENTS_LAUNCH_DURATION);
            resetStateListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    launcher.getStateManager().goToState(LauncherState.NORMAL, false);
                }
            };
        }
        if (overscrollAnimator != null) {
            anim.play(overscrollAnimator);
        }
        // Registers anim as the state manager's current animation, with launcherAnim as its state
        // target where one exists.
        launcher.getStateManager().setCurrentAnimation(anim, launcherAnim);

        // Added last, so the reset runs when the whole combined set ends.
        anim.addListener(resetStateListener);
    }
}
