/*
 * Smooths a touch path by replaying touches to an OtherActivityInputConsumer one step per
 * Choreographer frame, along a quadratic Bezier curve. start() takes each new touch as the curve's
 * end point, pulls the control point halfway towards it, sizes the duration from the jump distance
 * and posts frameCallback. Each frame sends a MOVE at the interpolated point, capped to a radius
 * around the previous point, and the run ends with an UP when it was started as a down. finish()
 * sends any pending UP at the target and removes the callback.
 */
package com.android.quickstep.src.com.android.quickstep.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;

import com.android.launcher3.Utilities;

import app.util.CommonUtils;
import app.config.DeviceUtils;

public class TouchPathAnimator {

    /**
     * When true, the constructor skips setting the radii and maxDistance, which leaves them at
     * zero.
     */
    static final boolean sDisabled = (!DeviceUtils.isX6871);

    boolean isActive;
    boolean isTouchDown;

    float maxDistance;

    float slopSquared;
    float startRadius;
    float minRadius;

    long startTime;
    float duration;
    long lastFrameTime;

    int frameCount;
    /**
     * Sets how many frames the radius takes to ramp up; each slow frame after the third lowers it
     * by one, but never below 7.
     */
    int maxFrames = 10;

    long lastFrameMillis = -1;

    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();
    PointF lastPoint = new PointF();
    PointF targetPoint = new PointF();
    PointF controlPoint = new PointF();
    PointF startPoint = new PointF();

    MotionEvent currentEvent;

    OtherActivityInputConsumer listener;

    public TouchPathAnimator(OtherActivityInputConsumer consumer, Context context) {
        this.listener = consumer;
        if (sDisabled) {
            return;
        }
        this.startRadius = CommonUtils.dipToPixelsContext(context, 1, 60.0f);
        // minRadius is 2% of startRadius, and slopSquared lets squared distances be compared
        // against startRadius.
        this.minRadius = this.startRadius * 0.02f;
        this.slopSquared = this.startRadius * this.startRadius;
        this.maxDistance = CommonUtils.dipToPixelsContext(context, 1, 220.0f);
    }

    Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            float dx;
            float dy;
            long now = SystemClock.uptimeMillis();
            long previousFrameMillis = lastFrameMillis;
            if (previousFrameMillis > 0 && frameCount >= 3 && now - previousFrameMillis >= 11) {
                maxFrames--;
                maxFrames = Math.max(maxFrames, 7);
            }
            lastFrameMillis = now;

            boolean isClose = false;
            // After the ramp, a point within startRadius of the target ends the run at the target,
            // with an UP if the run was started as a down and a final MOVE otherwise.
            if (frameCount >= maxFrames) {
                dx = currentPoint.x - targetPoint.x;
                dy = currentPoint.y - targetPoint.y;
                isClose = (dx * dx + dy * dy) <= slopSquared;
            }
            if (isClose) {
                if (isTouchDown) {
                    currentEvent.setAction(MotionEvent.ACTION_UP);
                } else {
                    currentEvent.setAction(MotionEvent.ACTION_MOVE);
                }
                currentEvent.setLocation(targetPoint.x, targetPoint.y);
                listener.processMotionEvent(currentEvent);
                isActive = false;
                isTouchDown = false;
                return;
            }
            lastFrameTime = now;
            // t is measured from startTime, which start() takes from the previous frame, so the
            // first frame may already have t above zero.
            float t = (now - startTime) * 1.0f / duration;
            currentEvent.setAction(MotionEvent.ACTION_MOVE);
            // From t of 0.92 onward no further frame is posted, and this frame finishes the run
            // with t capped at 1.
            if (t >= 0.92f) {
                if (isTouchDown) {
                    isActive = false;
                    isTouchDown = false;
                    currentEvent.setAction(MotionEvent.ACTION_UP);
                }
                if (t > 1.0f) {
                    t = 1.0f;
                }
            } else {
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
            // Quadratic Bezier from startPoint through controlPoint to targetPoint
            float a = 1.0f - t;
            float a2 = a * a;
            float t2 = t * t;
            float x = (a2 * startPoint.x) + (a * 2.0f * t * controlPoint.x) + (t2 * targetPoint.x);
            float y = (a2 * startPoint.y) + (a * 2.0f * t * controlPoint.y) + (t2 * targetPoint.y);
            float radiusSq;
            if (frameCount < maxFrames) {
                // The allowed step radius grows from minRadius towards startRadius; with maxFrames
                // at 10, frame 5 gives p = 0.5^1.85 ≈ 0.28, so r ≈ 0.29 of startRadius.
                float p = (float) Math.pow((frameCount * 1.0f) / maxFrames, 1.85f);
                float r = ((startRadius - minRadius) * p) + minRadius;
                radiusSq = r * r;
            } else {
                radiusSq = slopSquared;
            }
            // Pull the point towards the current one until it lies within the allowed radius
            do {
                dx = x - currentPoint.x;
                dy = y - currentPoint.y;
                float dSq = (dx * dx) + (dy * dy);
                if (!(dSq > radiusSq)) {
                    break;
                }
                // Each pass keeps 80% of the offset: with a radius of 10 and an offset of 20, the
                // offset becomes 16, 12.8, 10.24, then 8.19.
                x = currentPoint.x + (dx * 0.8f);
                y = currentPoint.y + (dy * 0.8f);
            } while (true);
            lastPoint.set(currentPoint);
            currentPoint.set(x, y);

            currentEvent.setLocation(x, y);
            listener.processMotionEvent(currentEvent);
            if (isTouchDown) {
            }
            frameCount++;
        }
    };

    public void start(MotionEvent event, boolean isDown) {
        // finish() first sends any pending UP from the previous run and removes its posted frame,
        // so two runs don't drive frames at once.
        finish();
        isTouchDown = isDown;
        float x = event.getX();
        float y = event.getY();
        targetPoint.set(x, y);

        // The control point becomes the average of the old control point and the new touch, so the
        // curve bends towards earlier touches.
        controlPoint.x = (controlPoint.x + event.getX()) * 0.5f;
        controlPoint.y = (controlPoint.y + event.getY()) * 0.5f;
        startTime = lastFrameTime;
        float dx = targetPoint.x - currentPoint.x;
        float dy = targetPoint.y - currentPoint.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float amount = Utilities.boundToRange(distance / maxDistance, 0.0f, 1.0f);
        // Duration is 6 ms plus up to 66 ms by distance: half of maxDistance gives 39 ms, and
        // maxDistance or more gives 72 ms.
        duration = amount * 66.0f + 6.0f;
        startPoint.set(currentPoint);
        MotionEvent motionEvent = currentEvent;
        if (motionEvent != null) {
            // currentEvent is owned here, so the old copy is recycled before a new copy of the
            // touch is obtained.
            motionEvent.recycle();
        }
        currentEvent = MotionEvent.obtain(event);
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    public void finish() {
        if (isTouchDown) {
            isTouchDown = false;
            currentEvent.setAction(MotionEvent.ACTION_UP);
            currentEvent.setLocation(targetPoint.x, targetPoint.y);
            listener.processMotionEvent(currentEvent);
        }
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    public void cancelIfActive() {
        if (!isActive) {
            return;
        }
        finish();
        isActive = false;
        isTouchDown = false;
    }
}
