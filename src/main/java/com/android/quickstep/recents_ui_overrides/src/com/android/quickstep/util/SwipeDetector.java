/*
 * Decides whether one touch gesture ended as a move up the screen or should be cancelled.
 * onTouchEvent feeds every event to a VelocityTracker, records the down point, and on the first
 * move past touch slop either marks dragging and runs onDragStart, or, with horizontalOnly and
 * mostly horizontal motion, drops the tracker so the rest of the gesture is ignored. On release,
 * handleRelease measures velocity and displacement along the current orientation's up axis and
 * calls DragCallback. Release and cancel both drop the tracker, so reset must run before the next
 * gesture is tracked.
 */
package com.android.quickstep.recents_ui_overrides.src.com.android.quickstep.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.launcher3.Utilities;
import com.android.quickstep.src.com.android.quickstep.orientation.OrientationHelper;

public class SwipeDetector {

    private final OrientationHelper orientationHelper;
    private final boolean horizontalOnly;
    private final float touchSlop;
    private final float minFlingVelocity;

    private final DragCallback listener;
    /**
     * Set once slop is passed and cleared only by reset, so onDragStart runs at most once per
     * tracked gesture.
     */
    private boolean dragging;
    private final Runnable onDragStart;

    private VelocityTracker velocityTracker;
    private final PointF downPoint = new PointF();

    public SwipeDetector(Context context, boolean horizontalOnly,
                         OrientationHelper orientationHelper, Runnable onDragStart, DragCallback listener) {
        this.touchSlop = Utilities.getTouchSlop(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        this.orientationHelper = orientationHelper;
        this.horizontalOnly = horizontalOnly;
        this.onDragStart = onDragStart;
        this.listener = listener;
        // Obtains the first tracker; while the field is null onTouchEvent ignores every event.
        reset();
    }

    /**
     * Errors from recycle are swallowed; nulling the field is what stops onTouchEvent from
     * handling later events until reset.
     */
    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            try {
                velocityTracker.recycle();
            } catch (Exception e) {
                // ignored
            }
            velocityTracker = null;
        }
    }

    private void handleRelease(MotionEvent event) {
        // Units of 1000 give pixels per second, the same units as the scaled minimum fling
        // velocity.
        velocityTracker.computeCurrentVelocity(1000);
        float velX = velocityTracker.getXVelocity();
        float velY = velocityTracker.getYVelocity();

        // The sign is flipped per orientation, so a positive vel or displacement always points up
        // the screen in that orientation.
        float vel;
        float displacement;
        if (orientationHelper.isLandscape()) {
            vel = -velX;
            displacement = downPoint.x - event.getX();
        } else if (orientationHelper.isSeascape()) {
            vel = velX;
            displacement = event.getX() - downPoint.x;
        } else {
            vel = -velY;
            displacement = downPoint.y - event.getY();
        }
        // A fling is judged by direction alone. Otherwise a drag of at least touchSlop counts when
        // it ended up the screen; horizontalOnly drops the x part of the distance.
        boolean isFling = Math.abs(vel) >= minFlingVelocity;
        // Example in portrait: down at y 800, up at y 600, small velocity gives displacement 200,
        // a swipe up if the distance meets touchSlop; a fast downward fling gives vel below zero
        // and cancels even with that displacement.
        boolean wasSwipeUp = isFling ?
                vel > 0 : displacement > 0 && Utilities.getDistance(horizontalOnly ? 0 : event.getX() - downPoint.x, event.getY() - downPoint.y) >= touchSlop;
        if (listener != null) {
            if (wasSwipeUp) {
                // The velocity passed on is the raw x and y pair, not the orientation-flipped
                // value used for the decision.
                listener.onFinished(isFling, new PointF(velX, velY));
            } else {
                listener.onCancel();
            }
        }
    }

    public void reset() {
        dragging = false;
        velocityTracker = VelocityTracker.obtain();
    }

    public boolean isDragging() {
        return dragging;
    }

    public void onTouchEvent(MotionEvent ev) {
        // Null after a cancel, a release or a horizontal abort, so the rest of that gesture is
        // dropped.
        if (velocityTracker == null) {
            return;
        }
        // Added before the switch, so the release velocity includes the final UP sample.
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Slop is only checked until dragging is set; later moves just feed the tracker.
                if (!dragging) {
                    float diffX = ev.getX() - downPoint.x;
                    float diffY = ev.getY() - downPoint.y;
                    if (Utilities.getDistance(diffX, diffY) >= touchSlop) {
                        if (horizontalOnly && Math.abs(diffX) > Math.abs(diffY)) {
                            // Movement is mostly horizontal, stop tracking
                            resetVelocityTracker();
                        } else {
                            dragging = true;
                            if (onDragStart != null) {
                                onDragStart.run();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
                handleRelease(ev);
                // Done after handleRelease, which still needs the tracker, and makes later events
                // ignored until reset.
                resetVelocityTracker();
                break;
        }
    }

    public interface DragCallback {
        void onFinished(boolean wasFlinged, PointF velocity);
        void onCancel();
    }
}
