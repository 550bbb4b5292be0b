package com.android.launcher3.allapps;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.Launcher;

/**
 * The follow of the all-apps page itself: a downward drag that starts while its list is at the
 * top moves the page down and fades it, half as fast as the finger, until it goes home.
 */
public class AllAppsFollowHelper extends AllAppsFollowHandsHelper {

    /** True while the page follows the finger, so the list does not over-scroll meanwhile. */
    public boolean dragging;
    private boolean atTopAtDown;

    public AllAppsFollowHelper(Launcher launcher, View container) {
        super(launcher, container);
    }

    @Override
    public boolean onInterceptTouch(MotionEvent ev, boolean atTop) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            atTopAtDown = atTop;
        }
        dragging = super.onInterceptTouch(ev, atTop);
        return dragging;
    }

    @Override
    public boolean onTouch(MotionEvent ev) {
        boolean handled = super.onTouch(ev);
        dragging = isFollowing();
        return handled;
    }

    @Override
    protected void updateCanScroll() {
        enabled = hasFollowTarget() && atTopAtDown && launcher.hasWindowFocus()
                && !launcher.isFinishing() && !launcher.isDestroyed();
    }

    @Override
    protected boolean updateFollowHands(PointF down, PointF curr, float pendingDelta) {
        if (!canFollowHands()) {
            return false;
        }
        if (!movingData.hasInitialState()) {
            movingData.setInitialTranslationY(view.getTranslationY());
            movingData.setInitialAlpha(view.getAlpha());
        }
        float max = getMaxDistance();
        float moved = Math.min(Math.max(0f, (curr.y - down.y) / 2f + pendingDelta), max);
        float progress = max > 0 ? moved / max : 1f;
        movingData.setProgress(progress);
        movingData.setFollowDelta(pendingDelta);
        movingData.setTranslationY(movingData.getInitialTranslationY() + moved);
        movingData.setAlpha(movingData.getInitialAlpha() * (1f - progress));
        view.setTranslationY(movingData.getTranslationY());
        view.setAlpha(movingData.getAlpha());
        return true;
    }
}
