package com.android.launcher3;

import com.transsion.xlauncher.gesture.LauncherGestureDetector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Moves the workspace and the all-apps view between their states: each view fades, slides and
 * shows or hides, with or without an animation.
 */
public class LauncherStateTransitionAnimation {

    private static final int DURATION = 250;

    /**
     * Told when a state change is done.
     */
    public interface StateTransitionCallback {
        void onComplete();
    }

    private final Launcher launcher;
    private final AllAppsStateTransition allAppsTransition;
    private final ArrayList<Animator> running = new ArrayList<>();
    private final HashMap<View, Animator> pendingHides = new HashMap<>();

    public LauncherStateTransitionAnimation(Launcher launcher) {
        this.launcher = launcher;
        allAppsTransition = new AllAppsStateTransition(this);
    }

    public AllAppsStateTransition getAllAppsTransition() {
        return allAppsTransition;
    }

    public boolean isRunning() {
        return !running.isEmpty();
    }

    private void track(final Animator animator) {
        running.add(animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
            }
        });
        animator.start();
    }

    /**
     * Fades the view in (visible) or out.
     */
    public void applyAlphaState(View view, boolean animated, boolean visible) {
        if (view == null) {
            return;
        }
        float alpha = visible ? 1f : 0f;
        if (animated) {
            track(ObjectAnimator.ofFloat(view, View.ALPHA, alpha).setDuration(DURATION));
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * Slides the view into place (visible) or down out of sight.
     */
    public void applyTranslationState(View view, boolean animated, boolean visible) {
        if (view == null) {
            return;
        }
        float translation = visible ? 0f : view.getHeight() / 10f;
        if (animated) {
            track(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translation).setDuration(DURATION));
        } else {
            view.setTranslationY(translation);
        }
    }

    /**
     * Shows the view, or hides it once its other animations are done.
     */
    public void applyVisibilityState(final View view, boolean animated, final boolean visible) {
        if (view == null) {
            return;
        }
        if (visible) {
            Animator pending = pendingHides.remove(view);
            if (pending != null) {
                pending.cancel();
            }
            view.setVisibility(View.VISIBLE);
        } else if (animated && isRunning()) {
            AnimatorSet set = new AnimatorSet();
            set.setDuration(DURATION);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (pendingHides.get(view) == animation) {
                        pendingHides.remove(view);
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
            pendingHides.put(view, set);
            set.play(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f));
            track(set);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Settles the workspace on a page after a gesture let go of it.
     */
    public void snapWorkspaceToPage(int page, boolean animate) {
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null || page < 0 || page >= workspace.getChildCount()) {
            return;
        }
        if (animate) {
            workspace.snapToPage(page, DURATION);
        } else {
            workspace.setCurrentPage(page);
        }
    }

    /**
     * Brings the page, the follow-hands layout and the page indicator that a gesture moved back
     * to where and how opaque they were when it began.
     */
    public void restoreWorkspace(boolean animate, LauncherGestureDetector.WorkspaceMovingData data) {
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null || data == null || !data.hasData()) {
            return;
        }
        float[] transY = data.getInitialTransY();
        View[] views = {workspace.getPageAt(data.getCurrentPage()), launcher.getFollowHandsLayout(),
                launcher.getPageIndicator()};
        AnimatorSet set = new AnimatorSet();
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view == null) {
                continue;
            }
            if (animate) {
                set.play(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, transY[i]));
                set.play(ObjectAnimator.ofFloat(view, View.ALPHA, data.getInitialAlpha()));
            } else {
                view.setTranslationY(transY[i]);
                view.setAlpha(data.getInitialAlpha());
            }
        }
        if (animate) {
            set.setDuration(DURATION);
            track(set);
        }
    }

    public void cancel() {
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
    }
}
