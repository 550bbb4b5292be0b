package com.android.quickstep.src.com.android.quickstep.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.anim.Interpolators;

/**
 * Moves the items of the current workspace page and of the hotseat up into place as the app
 * closes to home, the lowest ones first, each row a little later than the one below it. The
 * faster the swipe, the shorter the distance the items come from.
 */
public class StaggeredWorkspaceAnim {

    private static final long DURATION_MS = 250;
    private static final long ROW_DELAY_MS = 16;
    /** Distance the items come from, as a part of the screen height, for a slow swipe. */
    private static final float MAX_OFFSET = 0.1f;

    private final AnimatorSet animators = new AnimatorSet();

    /**
     * @param velocity the swipe's velocity in pixels per ms (upwards is negative)
     * @param fadeIn whether the items also fade in from transparent
     * @param ignoredView a view that stays as it is (the one the window shrinks into)
     */
    public StaggeredWorkspaceAnim(Launcher launcher, float velocity, boolean fadeIn,
            View ignoredView) {
        int height = launcher.getDragLayer().getHeight();
        // A velocity of 0 gives 10% of the height, 2 px/ms or more gives 5%.
        float offset = height * MAX_OFFSET / (1 + Math.min(Math.abs(velocity), 2f) / 2f);
        View page = launcher.getWorkspace().getPageAt(launcher.getWorkspace().getCurrentPage());
        if (page instanceof CellLayout) {
            addItems(((CellLayout) page).getShortcutsAndWidgets(), height, offset, fadeIn, ignoredView);
        }
        if (launcher.getHotseat() != null) {
            addItems(launcher.getHotseat().getShortcutsAndWidgets(), height, offset, fadeIn, ignoredView);
        }
    }

    private void addItems(ViewGroup container, int height, float offset, boolean fadeIn,
            View ignoredView) {
        if (container == null) {
            return;
        }
        int rowHeight = Math.max(1, container.getHeight() / 8);
        int[] loc = new int[2];
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child == ignoredView || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.getLocationInWindow(loc);
            int rowsFromBottom = Math.max(0, (height - loc[1]) / rowHeight);
            long delay = rowsFromBottom * ROW_DELAY_MS;
            child.setTranslationY(offset);
            Animator move = ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, offset, 0f);
            move.setInterpolator(Interpolators.DEACCEL);
            move.setStartDelay(delay);
            move.setDuration(DURATION_MS);
            animators.play(move);
            if (fadeIn) {
                child.setAlpha(0f);
                Animator alpha = ObjectAnimator.ofFloat(child, View.ALPHA, 0f, 1f);
                alpha.setStartDelay(delay);
                alpha.setDuration(DURATION_MS);
                animators.play(alpha);
            }
        }
    }

    public void start() {
        animators.start();
    }
}
