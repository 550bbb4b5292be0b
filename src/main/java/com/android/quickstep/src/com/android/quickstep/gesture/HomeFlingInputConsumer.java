/*
 * Watches one touch stream for a fast swipe towards home and, when it sees one, starts the home
 * activity. DOWN stores the start point, MOVE rejects the gesture once it drifts past the slop
 * mostly sideways, and UP measures velocity along the axis chosen by RotationHelper. The velocity
 * tracker is both the gesture state and the on/off switch: once it is recycled and nulled, every
 * later event is ignored.
 */
package com.android.quickstep.src.com.android.quickstep.gesture;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.DisplayController;
import com.android.quickstep.src.com.android.quickstep.util.RotationHelper;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;

/**
 * Consumer that will look for fling up gestures to show home.
 */
public class HomeFlingInputConsumer implements InputConsumer {

    private final Context context;
    private final PointF downPoint = new PointF();
    private VelocityTracker velocityTracker;
    /**
     * Holds the squared slop, so the distance check in onMotionEvent needs no square root.
     */
    private float touchSlop;

    // Decides which velocity axis counts as the swipe towards home.
    private final RotationHelper rotationHelper;

    public HomeFlingInputConsumer(Context context) {
        this.context = context;
        velocityTracker = VelocityTracker.obtain();
        touchSlop = Utilities.squaredTouchSlop(context);

        rotationHelper = new RotationHelper(DisplayController.getNavigationMode(context),
                DisplayController.INSTANCE.get(context).getInfo());
    }

    /**
     * Releases the tracker and nulls it; onMotionEvent treats a null tracker as a rejected or
     * finished gesture.
     */
    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            return;
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                final float diffX = ev.getX() - downPoint.x;
                final float diffY = ev.getY() - downPoint.y;
                // A move is rejected as sideways only when it is past the slop and its horizontal
                // offset is larger than its vertical one; for example, (30, 10) rejects while (10,
                // 30) keeps tracking.
                if (Utilities.squaredHypot(diffX, diffY) >= touchSlop
                        && Math.abs(diffX) > Math.abs(diffY)) {
                    // Ignore if the user is eventually swiping horizontally
                    resetVelocityTracker();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocities from here on are in pixels per 100 ms.
                velocityTracker.computeCurrentVelocity(100);
                float velX = velocityTracker.getXVelocity();
                float velY = velocityTracker.getYVelocity();

                // Pick the velocity along the swipe axis for the current orientation
                if (rotationHelper.isSeascape()) {
                    // Seascape flips the X sign, and portrait uses negated Y, so an upward swipe,
                    // which has negative Y velocity, becomes positive.
                    velX = -velX;
                } else if (!rotationHelper.isLandscape()) {
                    velX = -velY;
                }
                final float minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
                // Only a positive swipe at or above the scaled minimum fling velocity launches
                // home, and the tracker is reset either way.
                if (velX >= minVelocity) {
                    context.startActivity(new Intent(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_HOME)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                resetVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetVelocityTracker();
                break;
        }
    }

    @Override
    public int getType() {
        return 8192;
    }
}
