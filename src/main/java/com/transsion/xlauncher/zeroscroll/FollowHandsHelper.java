/*
 * Makes a ZeroScrollView follow a downward finger drag by translating it and changing its alpha,
 * on top of the launcher's all-apps follow-hands base class. handleTouchEvent is fed every touch
 * event: it first refreshes the enabled flag from launcher and view state, moves from pending to
 * following on a downward vertical drag that began while the view's content was at the top,
 * updates the follow position on each move, and on up either applies the follow with the release
 * distance or finishes it. updateFollowHands turns a down point, current point and pending delta
 * into the translation, progress and alpha.
 */
package com.transsion.xlauncher.zeroscroll;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.allapps.AllAppsFollowHandsHelper;
import com.transsion.itel.launcher.R;

public class FollowHandsHelper extends AllAppsFollowHandsHelper {
    /**
     * Captured at each down, so a drag that begins while the content is scrolled cannot start
     * following, even if the content later reaches the top.
     */
    private boolean wasContentOnTopAtDown = false;

    public FollowHandsHelper(Launcher launcher, ZeroScrollView mainView) {
        super(launcher, mainView);
    }

    private boolean isContentOnTop() {
        View target = this.view;
        ZeroScrollView zeroScrollView;
        if (target != null && target instanceof ZeroScrollView) {
            zeroScrollView = (ZeroScrollView) target;
        } else {
            zeroScrollView = null;
        }
        return zeroScrollView != null && zeroScrollView.isContentOnTop();
    }

    @Override
    protected boolean updateFollowHands(PointF down, PointF curr, float pendingDelta) {
        // Each guard returns false without touching the view's translation or alpha.
        if (launcher == null || enabled == false) {
            return false;
        }

        if (blocked) {
            return false;
        }

        if (view == null || down == null || curr == null) {
            return false;
        }

        if (view instanceof ZeroScrollView) {
        } else {
            return false;
        }

        if (launcher.getPopupHelper() != null && launcher.getPopupHelper().isPopupOpen()) {
            launcher.getPopupHelper().closePopup(true);
        }

        // The initial translation and alpha are captured only while movingData has no initial
        // state, so later calls translate relative to where the view was before following began.
        if (!movingData.hasInitialState()) {
            movingData.setInitialTranslationY(view.getTranslationY());
            movingData.setInitialAlpha(view.getAlpha());
        }

        movingData.setAlpha(movingData.getInitialAlpha());
        movingData.setProgress(0.0f);

        if (canFollowHands()) {
            float searchTrayHeight = launcher.getResources().getDimension(
                    R.dimen.allapps_follow_hands_to_workspace_max_height);

            // Half the finger travel plus the pending delta, clamped to 0..max height. Example:
            // with a 400 px maximum, a 300 px downward drag and zero pending delta give 150 px and
            // progress 0.375; an upward drag clamps to 0.
            float translationY = Math.min(Math.max(0f,
                    ((((curr.y - down.y) / 2f) + pendingDelta))), searchTrayHeight);
            movingData.setProgress(Math.max(0,
                    Math.min(1, Math.abs(translationY) / searchTrayHeight)));

            movingData.setAlpha(Utilities.mapRange(movingData.getStart()
                    , movingData.getInitialAlpha(), 0f));

            movingData.setTranslationY(movingData.getInitialTranslationY() + translationY);
            movingData.setFollowDelta(pendingDelta);
            view.setAlpha(movingData.getAlpha());
            view.setTranslationY(movingData.getTranslationY());
            return true;
        } else {
            // When following isn't allowed, the view goes back to its initial translation and
            // alpha, and false is returned.
            movingData.setTranslationY(movingData.getInitialTranslationY() + 0);
            movingData.setFollowDelta(pendingDelta);
            view.setAlpha(movingData.getAlpha());
            view.setTranslationY(movingData.getTranslationY());
            return false;
        }

    }

    /**
     * Returns whether follow-hands handling is currently enabled.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        // Refreshing the enabled flag first lets every branch below see the current launcher
        // state; the velocity tracker is created on first use and fed every event.
        this.updateCanScroll();
        trackMotion(ev);
        int pointerIndex = ev.getActionIndex();
        int pointerCount = ev.getPointerCount();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);


        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                state = STATE_PENDING;
                mode = MODE_DOWN;
                wasContentOnTopAtDown = isContentOnTop();
                reset();
                downPoint.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (isFollowing()) {
                    movePoint.set(ev.getX(), ev.getY());
                    updateFollowPosition(downPoint, movePoint);
                    state = STATE_NONE;

                    // While still enabled and not blocked, the follow continues from the release
                    // distance; otherwise finishFollow ends it.
                    if (enabled && !blocked) {
                        float upDelta = computeDistance(ev);
                        movingData.setPendingDelta(upDelta);
                        applyFollow(movingData.getStart(), upDelta);
                    } else {
                        finishFollow(true);
                    }
                }
                endGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isFollowing()) {
                    state = STATE_NONE;
                    finishFollow(true);
                }
                endGesture();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (pointerCount > 2) {
                    break;
                }
                pointerDown.set(ev.getX(pointerIndex), ev.getY(pointerIndex));

                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.set(ev.getX(), ev.getY());

                // Example: with a 24 px slop, a down at y=200 starts following on a move to y=230
                // (30 > 24) if the move is vertical and the edge checks on downPoint and
                // pointerDown hold.
                if (enabled && (wasContentOnTopAtDown && state == STATE_PENDING
                        && !isPastEdge(downPoint)) && isPastEdge(pointerDown)) {
                    // Start following once the drag goes down past the slop and is vertical.
                    if ((ev.getY() - downPoint.y) > slop && isVerticalMove(movePoint, downPoint)) {
                        state = STATE_FOLLOWING;
                        mode = MODE_MOVE;
                    }
                } else if (isFollowing()
                        && (!enabled || canFollowHands() && (ev.getY() - downPoint.y) < -slop)) {
                    state = STATE_SCROLLING;
                    finishFollow(true);
                }

                if (enabled && isFollowing()) {
                    updateFollowPosition(downPoint, movePoint);
                }
                break;
        }
        return enabled;



    }

    /**
     * Enabled when there is a follow target, the target is a ZeroScrollView that is not
     * animating, and the launcher is in state 1, has window focus and is not finishing
     * or destroyed.
     */
    protected void updateCanScroll() {
        // Recomputed at the start of every handled event; with no popup helper the popup check
        // passes, and with one it blocks only while the popup is animating.
        enabled = hasFollowTarget() && view != null && view instanceof ZeroScrollView &&
                !((ZeroScrollView) view).isAnimatorExit() &&
                launcher.getState() == 1 &&
                launcher.hasWindowFocus() &&
                !launcher.isFinishing() &&
                !launcher.isDestroyed() && (!(launcher.getPopupHelper() != null) || !launcher.getPopupHelper().isPopupAnimating());


    }
}
