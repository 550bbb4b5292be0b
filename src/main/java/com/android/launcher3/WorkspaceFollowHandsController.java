package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.transsion.xlauncher.gesture.WorkspaceGestureDetector;

/**
 * Moves the workspace with a vertical swipe ("follow hands"): while the finger moves the pages
 * fade and slide with it, and on release they settle back or out of sight.
 */
public class WorkspaceFollowHandsController {

    private static final int SETTLE_DURATION = 250;

    private final Launcher launcher;
    private ValueAnimator settleAnim;
    private boolean following;
    private float progress;

    public WorkspaceFollowHandsController(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Applies the swipe's progress (0 shows the workspace, 1 hides it); with anim, settles to it.
     */
    public void updateFollowHandsProgress(boolean anim, final boolean toWorkspaceVisible, boolean complete,
            float progress, float velocity) {
        cancelSettle();
        if (anim || complete) {
            following = false;
            settleTo(toWorkspaceVisible ? 0f : 1f);
        } else {
            following = true;
            apply(progress);
        }
    }

    /**
     * Settles the workspace from where the swipe let go.
     */
    public void startFollowHandsAnim(boolean anim, WorkspaceGestureDetector.WorkspaceMovingData data) {
        following = false;
        float target = data != null && data.getCurrentAlpha() < 0.5f ? 1f : 0f;
        if (anim) {
            settleTo(target);
        } else {
            apply(target);
        }
    }

    public void setCurrentPage(int page) {
        Workspace workspace = launcher.getWorkspace();
        if (workspace != null && page >= 0 && page < workspace.getChildCount()) {
            workspace.setCurrentPage(page);
        }
    }

    private void settleTo(final float target) {
        settleAnim = ValueAnimator.ofFloat(progress, target);
        settleAnim.setDuration(SETTLE_DURATION);
        settleAnim.addUpdateListener(a -> apply((float) a.getAnimatedValue()));
        settleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnim = null;
            }
        });
        settleAnim.start();
    }

    private void cancelSettle() {
        if (settleAnim != null) {
            settleAnim.cancel();
            settleAnim = null;
        }
    }

    private void apply(float p) {
        progress = p;
        Workspace workspace = launcher.getWorkspace();
        if (workspace != null) {
            workspace.setAlpha(1f - p);
            workspace.setTranslationY(-p * workspace.getHeight() / 8f);
        }
        if (launcher.getHotseat() != null) {
            launcher.getHotseat().setAlpha(1f - p);
        }
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isAnimating() {
        return settleAnim != null && settleAnim.isRunning();
    }

    public boolean isWorkspaceFollowHandsAnimRunning() {
        return isAnimating();
    }

    public boolean isAllAppStateAnimRunning() {
        return launcher.getAllAppsController().isStateAnimRunning();
    }
}
