package com.android.launcher3.allapps;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.launcher3.Launcher;

/**
 * The touch side of a follow: it watches a gesture from its down event, starts following when the
 * finger goes down past the touch slop in a vertical move, moves the view through
 * {@link #updateFollowHands}, and on release sends the launcher home when the follow went far or
 * fast enough, or springs the view back.
 */
public abstract class AllAppsFollowHandsHelper extends FollowHandsHelper {

    protected static final int STATE_NONE = 0;
    /** Down seen; following may start. */
    protected static final int STATE_PENDING = 1;
    protected static final int STATE_FOLLOWING = 2;
    /** The gesture went to scrolling the content; it follows no more. */
    protected static final int STATE_SCROLLING = 3;

    protected static final int MODE_NONE = 0;
    protected static final int MODE_DOWN = 1;
    protected static final int MODE_MOVE = 2;

    /** A follow that got this far towards the home screen goes there when released. */
    private static final float COMMIT_PROGRESS = 0.5f;

    protected int state = STATE_NONE;
    protected int mode = MODE_NONE;
    protected boolean enabled = true;
    /** Set while something else owns the view, such as its own animation. */
    protected boolean blocked;
    protected final float slop;
    protected VelocityTracker velocityTracker;
    protected final PointF downPoint = new PointF();
    protected final PointF movePoint = new PointF();
    /** Where a second finger went down; (-1, -1) while there is none. */
    protected final PointF pointerDown = new PointF(-1, -1);
    /** Whether the last release ended a follow. */
    private boolean releasedFollow;

    protected AllAppsFollowHandsHelper(Launcher launcher, View view) {
        super(launcher, view);
        slop = ViewConfiguration.get(launcher).getScaledTouchSlop();
    }

    /**
     * Moves the view for a finger that went from down to curr; returns whether it followed.
     */
    protected abstract boolean updateFollowHands(PointF down, PointF curr, float pendingDelta);

    protected void updateCanScroll() {
        enabled = hasFollowTarget();
    }

    protected boolean hasFollowTarget() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected boolean canFollowHands() {
        return enabled && !blocked && view != null;
    }

    public boolean isFollowing() {
        return state == STATE_FOLLOWING;
    }

    @Override
    public boolean isActive() {
        return isFollowing() || (animator != null && animator.isRunning());
    }

    /** True when the point lies outside the view, or was never set. */
    protected boolean isPastEdge(PointF p) {
        if (p.x < 0 || p.y < 0) {
            return true;
        }
        return view != null && (p.x > view.getWidth() || p.y > view.getHeight());
    }

    protected boolean isVerticalMove(PointF move, PointF down) {
        return Math.abs(move.y - down.y) > Math.abs(move.x - down.x);
    }

    /** Feeds the event to the speed tracking. */
    protected void trackMotion(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            releasedFollow = false;
            pointerDown.set(-1, -1);
        }
    }

    protected void updateFollowPosition(PointF down, PointF move) {
        updateFollowHands(down, move, movingData.getPendingDelta());
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            movingData.setVelocity(velocityTracker.getYVelocity());
        }
    }

    /** The distance of the release from the down point, down being positive. */
    protected float computeDistance(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            movingData.setVelocity(velocityTracker.getYVelocity());
        }
        return ev.getY() - downPoint.y;
    }

    /**
     * Ends a released follow: far or fast enough it goes home, otherwise it springs back.
     */
    protected void applyFollow(float progress, float delta) {
        releasedFollow = true;
        boolean fling = movingData.getVelocity() > getVelocityThreshold() && delta > 0;
        if (progress >= COMMIT_PROGRESS || fling) {
            finishFollow(false);
            launcher.hideAllApps();
        } else {
            finishFollow(true);
        }
    }

    /** Stops following; with restore the view springs back to where it was. */
    protected void finishFollow(boolean restore) {
        if (state == STATE_FOLLOWING) {
            state = STATE_NONE;
        }
        if (restore) {
            restore(true);
        }
    }

    protected void endGesture() {
        mode = MODE_NONE;
        pointerDown.set(-1, -1);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Whether the release that just came ended a follow, so the view should not act on it. */
    public boolean handleUp() {
        boolean handled = releasedFollow;
        releasedFollow = false;
        return handled;
    }

    /**
     * Runs the gesture: following starts on a vertical move down past the slop from the down
     * point, with one finger; returns whether following is enabled.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        updateCanScroll();
        trackMotion(ev);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                state = STATE_PENDING;
                mode = MODE_DOWN;
                reset();
                downPoint.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() <= 2) {
                    int index = ev.getActionIndex();
                    pointerDown.set(ev.getX(index), ev.getY(index));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.set(ev.getX(), ev.getY());
                if (enabled && state == STATE_PENDING && isPastEdge(pointerDown)) {
                    if (ev.getY() - downPoint.y > slop && isVerticalMove(movePoint, downPoint)) {
                        state = STATE_FOLLOWING;
                        mode = MODE_MOVE;
                    } else if (downPoint.y - ev.getY() > slop) {
                        state = STATE_SCROLLING;
                    }
                } else if (isFollowing() && (!enabled || ev.getY() - downPoint.y < -slop)) {
                    state = STATE_SCROLLING;
                    finishFollow(true);
                }
                if (enabled && isFollowing()) {
                    updateFollowPosition(downPoint, movePoint);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isFollowing()) {
                    movePoint.set(ev.getX(), ev.getY());
                    updateFollowPosition(downPoint, movePoint);
                    if (enabled && !blocked) {
                        float delta = computeDistance(ev);
                        movingData.setPendingDelta(delta);
                        applyFollow(movingData.getStart(), delta);
                    } else {
                        finishFollow(true);
                    }
                }
                state = STATE_NONE;
                endGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isFollowing()) {
                    finishFollow(true);
                }
                state = STATE_NONE;
                endGesture();
                break;
            default:
                break;
        }
        return enabled;
    }

    @Override
    public boolean onInterceptTouch(MotionEvent ev, boolean atTop) {
        handleTouchEvent(ev);
        return isFollowing();
    }

    @Override
    public boolean onTouch(MotionEvent ev) {
        boolean wasFollowing = isFollowing();
        handleTouchEvent(ev);
        return wasFollowing || isFollowing();
    }

    @Override
    public void reset() {
        super.reset();
        blocked = false;
    }
}
