/*
 * Time-based scroll animator with two modes. startScroll runs mode 0, which eases from start to
 * start plus delta through the supplied interpolator over a given duration. fling runs mode 1,
 * which derives a duration and distance from the velocity and friction and then follows a
 * precomputed spline, clamped to the min/max bounds passed in. Callers start one of these and then
 * poll computeScrollOffset each frame, reading getCurrX/getCurrY until it returns false. All
 * timing uses AnimationUtils.currentAnimationTimeMillis.
 */
package com.transsion.widgetslib.widget.timepicker.wheel;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class WheelScroller {
    /**
     * About 2.358. fling divides by flingExponent - 1 (about 1.358) for the duration and raises by
     * exponent/(exponent - 1) (about 1.736) for the distance.
     */
    private static float flingExponent = (float) (Math.log(0.78) / Math.log(0.9));
    /**
     * 101 samples of the position fraction, where entry i belongs to time fraction i/100; the last
     * entry is pinned to 1.
     */
    private static final float[] splinePositions;
    private static final float[] splineVelocities;
    private int duration;
    /**
     * Extra amount reported by getFixedFlingValue and eased in over a fling. Both startScroll and
     * fling reset it to 0, so setFixedFlingValue must be called after starting.
     */
    private float fixedFlingValue;
    private float friction;
    private boolean useFlywheel;
    private int startX;
    private int startY;
    private int finalX;
    private int finalY;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private float flingDeceleration;
    private long startTime;
    private int currX;
    private int currY;
    private float deltaX;
    private float deltaY;
    /**
     * True when idle. It starts true, so computeScrollOffset returns false until a scroll or fling
     * begins.
     */
    private boolean finished;
    private float durationReciprocal;
    private float currVelocity;
    /**
     * 0 after startScroll and 1 after fling; it selects the branch in computeScrollOffset,
     * getCurrVelocity and getFixedFlingValue.
     */
    private int mode;
    private float distance;
    private int initialVelocity;
    /**
     * Deceleration computed for a friction of 0.25; together with friction it forms the
     * denominator in computeFlingLog.
     */
    private float referenceVelocity;
    /**
     * Display density times 160, fixed at construction; it scales any friction into a
     * deceleration.
     */
    private final float physicalCoefficient;
    private final Interpolator interpolator;

    // Precomputes the spline tables by bisection
    static {
        // For each time fraction alpha = i/100, bisects a curve parameter in [0, 1] until one
        // cubic, with weights 0.175 and 0.35, matches alpha within 1e-5. It then stores a second
        // cubic, with weights 0.5 and 1, at that parameter as the position.
        splinePositions = new float[101];
        splineVelocities = new float[101];
        // The lower bounds are not reset between samples: alpha grows with i, so the previous
        // solution is still a valid lower bound and narrows the next search.
        float positionMin = 0.0f;
        int i = 0;
        float velocityMin = 0.0f;
        while (i < 100) {
            float alpha = i / 100.0f;
            float positionMax = 1.0f;
            while (true) {
                float x = (positionMax - positionMin) / 2.0f + positionMin;
                float inverse = 1.0f - x;
                float coef = x * 3.0f * inverse;
                float cube = x * x * x;
                float tx = (x * 0.35000002f + inverse * 0.175f) * coef + cube;
                if (Math.abs(tx - alpha) < 1.0E-5d) {
                    splinePositions[i] = (inverse * 0.5f + x) * coef + cube;
                    break;
                }
                if (tx > alpha) {
                    positionMax = x;
                } else {
                    positionMin = x;
                }
            }
            float velocityMax = 1.0f;
            // Same search with the two cubics swapped; the results fill splineVelocities.
            while (true) {
                float y = (velocityMax - velocityMin) / 2.0f + velocityMin;
                float inverse = 1.0f - y;
                float coef = 3.0f * y * inverse;
                float cube = y * y * y;
                float ty = (inverse * 0.5f + y) * coef + cube;
                if (Math.abs(ty - alpha) < 1.0E-5d) {
                    splineVelocities[i] = (y * 0.35000002f + inverse * 0.175f) * coef + cube;
                    break;
                } else if (ty > alpha) {
                    velocityMax = y;
                } else {
                    velocityMin = y;
                }
            }
            i++;
        }
        float[] velocities = splineVelocities;
        // The loop stops at 99, so the end samples are set to exactly 1 and a fling that reaches t
        // = 1 covers its full distance.
        velocities[100] = 1.0f;
        splinePositions[100] = 1.0f;
    }

    public WheelScroller(Context context, Interpolator interpolator) {
        // Flywheel mode, which adds a new fling's velocity to one still running, is on when the
        // app targets Honeycomb or later.
        boolean flywheel = context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB;
        this.friction = ViewConfiguration.getScrollFriction();
        this.finished = true;
        this.interpolator = interpolator;
        this.physicalCoefficient = context.getResources().getDisplayMetrics().density * 160.0f;
        this.flingDeceleration = frictionToDeceleration(ViewConfiguration.getScrollFriction());
        this.useFlywheel = flywheel;
        this.referenceVelocity = frictionToDeceleration(0.25f);
    }

    private float frictionToDeceleration(float friction) {
        // setFriction repeats this formula inline.
        return this.physicalCoefficient * 386.0878f * friction;
    }

    private double computeFlingLog(float velocity) {
        // Gives ln(|v| × 0.35 / (friction × referenceVelocity)), which both the duration and the
        // distance in fling build on. A zero velocity yields log 0, which is negative infinity.
        return Math.log((Math.abs(velocity) * 0.35f) / (this.friction * this.referenceVelocity));
    }

    /**
     * Snaps to the final position; the next computeScrollOffset then returns false.
     */
    public void abortAnimation() {
        this.currX = this.finalX;
        this.currY = this.finalY;
        this.finished = true;
    }

    /**
     * Returns true on every call made while an animation was running, including the call that
     * reaches the end, so callers keep polling until it returns false.
     */
    public boolean computeScrollOffset() {
        if (this.finished) {
            return false;
        }
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
        int duration = this.duration;
        if (timePassed < duration) {
            int mode = this.mode;
            if (mode == 0) {
                // Eases by elapsed fraction; with a linear interpolator, 100 ms of a 400 ms scroll
                // moves a quarter of deltaX.
                float interpolation = this.interpolator.getInterpolation(timePassed * this.durationReciprocal);
                this.currX = this.startX + Math.round(this.deltaX * interpolation);
                this.currY = this.startY + Math.round(interpolation * this.deltaY);
            } else if (mode == 1) {
                // Interpolates linearly between neighbouring spline samples. For example, t =
                // 0.255 gives index 25, and distanceCoef is positions[25] plus 0.005 times the
                // slope between samples 25 and 26.
                float t = (float) timePassed / duration;
                int index = (int) (100.0f * t);
                float distanceCoef = 1.0f;
                float velocityCoef = 0.0f;
                // At index 100 (t exactly 1) the full distance applies and the velocity is 0.
                if (index < 100) {
                    float tInf = index / 100.0f;
                    int next = index + 1;
                    float[] positions = splinePositions;
                    float dInf = positions[index];
                    velocityCoef = (positions[next] - dInf) / ((next / 100.0f) - tInf);
                    distanceCoef = (t - tInf) * velocityCoef + dInf;
                }
                // initialVelocity holds the fling's total distance, so slope × distance / duration
                // is pixels per ms, and multiplying by 1000 gives pixels per second.
                this.currVelocity = ((velocityCoef * this.initialVelocity) / duration) * 1000.0f;
                // Each axis is clamped to the fling bounds, and reaching both final coordinates
                // ends the fling before its duration.
                int roundedX = this.startX + Math.round((this.finalX - this.startX) * distanceCoef);
                int clampedX = Math.min(roundedX, this.maxX);
                this.currX = clampedX;
                this.currX = Math.max(clampedX, this.minX);
                int roundedY = this.startY + Math.round(distanceCoef * (this.finalY - this.startY));
                int clampedY = Math.min(roundedY, this.maxY);
                this.currY = clampedY;
                this.currY = Math.max(clampedY, this.minY);
                if (this.currX == this.finalX && this.currY == this.finalY) {
                    this.finished = true;
                }
            }
        } else {
            // Once the duration has passed, jumps exactly to the end so rounding leaves no gap.
            this.currX = this.finalX;
            this.currY = this.finalY;
            this.finished = true;
        }
        return true;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // With flywheel on and an animation still running, the current speed is split along the
        // old direction and added to the new velocity, but only when both axes keep their sign.
        if (this.useFlywheel && !this.finished) {
            float oldVelocity = getCurrVelocity();
            float dx = this.finalX - this.startX;
            float dy = this.finalY - this.startY;
            float oldDistance = (float) Math.hypot(dx, dy);
            float oldVelocityX = dx / oldDistance * oldVelocity;
            float oldVelocityY = dy / oldDistance * oldVelocity;
            float newVelocityX = velocityX;
            if (Math.signum(newVelocityX) == Math.signum(oldVelocityX)) {
                float newVelocityY = velocityY;
                if (Math.signum(newVelocityY) == Math.signum(oldVelocityY)) {
                    velocityX = (int) (newVelocityX + oldVelocityX);
                    velocityY = (int) (newVelocityY + oldVelocityY);
                }
            }
        }
        this.mode = 1;
        this.finished = false;
        float velocity = (float) Math.hypot(velocityX, velocityY);
        this.distance = velocity;
        // Duration in ms is exp(flingLog / (exponent - 1)) × 1000. A zero velocity gives a
        // duration of 0, so the first computeScrollOffset jumps straight to the end, where final
        // equals start.
        this.duration = (int) (Math.exp(computeFlingLog(velocity) / (flingExponent - 1.0d)) * 1000.0d);
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // Unit direction of the fling. At zero velocity both axes default to 1, which moves
        // nothing because the distance is then 0.
        float directionX = velocity == 0.0f ? 1.0f : velocityX / velocity;
        float directionY = velocity != 0.0f ? velocityY / velocity : 1.0f;
        double flingLog = computeFlingLog(velocity);
        double exponent = flingExponent;
        // Total distance is friction × referenceVelocity × exp(exponent/(exponent - 1) ×
        // flingLog).
        double totalDistance = Math.exp((exponent / (exponent - 1.0d)) * flingLog) * (this.friction * this.referenceVelocity);
        // velocity comes from hypot and is never negative, so this holds the unsigned total
        // distance.
        this.initialVelocity = (int) (Math.signum(velocity) * totalDistance);
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // The target is start plus distance along the direction, then clamped into [min, max]. For
        // example, startY 0, distance 500, direction -1 and minY -300 give finalY -300, and the
        // spline then spans only those 300 px.
        int targetX = startX + ((int) Math.round(directionX * totalDistance));
        this.finalX = targetX;
        int clampedX = Math.min(targetX, this.maxX);
        this.finalX = clampedX;
        this.finalX = Math.max(clampedX, this.minX);
        int targetY = ((int) Math.round(totalDistance * directionY)) + startY;
        this.finalY = targetY;
        int clampedY = Math.min(targetY, this.maxY);
        this.finalY = clampedY;
        this.finalY = Math.max(clampedY, this.minY);
        this.fixedFlingValue = 0.0f;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * In fling mode, returns the value computeScrollOffset last stored. Otherwise it returns
     * distance minus flingDeceleration times elapsed seconds divided by two.
     */
    public float getCurrVelocity() {
        if (this.mode == 1) {
            return this.currVelocity;
        }
        return this.distance - this.flingDeceleration * (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime) / 2000.0f;
    }

    public final int getCurrX() {
        return this.currX;
    }

    public final int getCurrY() {
        return this.currY;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final int getFinalX() {
        return this.finalX;
    }

    public final int getFinalY() {
        return this.finalY;
    }

    public float getFixedFlingValue() {
        // Outside fling mode this is always 0.
        if (this.mode != 1) {
            return 0.0f;
        }
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
        int duration = this.duration;
        // During a fling the fixed value is scaled by the interpolated elapsed fraction, or by the
        // raw fraction when there is no interpolator. After the duration ends, or when the
        // duration is 0, the full value is returned.
        if (timePassed < duration && duration > 0) {
            float progress = (float) timePassed / duration;
            Interpolator interpolator = this.interpolator;
            return (interpolator != null ? interpolator.getInterpolation(progress) : progress) * this.fixedFlingValue;
        }
        return this.fixedFlingValue;
    }

    public final int getStartX() {
        return this.startX;
    }

    public final int getStartY() {
        return this.startY;
    }

    /**
     * With a duration of 0 the reciprocal is infinite but never used, because the first
     * computeScrollOffset finds the time already elapsed and jumps to the end.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        this.mode = 0;
        this.finished = false;
        this.duration = duration;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        this.finalX = startX + dx;
        this.finalY = startY + dy;
        this.deltaX = dx;
        this.deltaY = dy;
        this.durationReciprocal = 1.0f / this.duration;
        this.fixedFlingValue = 0.0f;
    }

    /**
     * Moves the target and reopens the animation. deltaX is measured from the original start, so
     * mode 0 keeps easing from there, while mode 1 reads finalX directly and still clamps to its
     * bounds.
     */
    public void setFinalX(int finalX) {
        this.finalX = finalX;
        this.deltaX = finalX - this.startX;
        this.finished = false;
    }

    public void setFinalY(int finalY) {
        this.finalY = finalY;
        this.deltaY = finalY - this.startY;
        this.finished = false;
    }

    public void setFixedFlingValue(float fixedFlingValue) {
        this.fixedFlingValue = fixedFlingValue;
    }

    /**
     * Updates both the decay used by getCurrVelocity outside fling mode and the friction used by
     * later flings; referenceVelocity keeps its friction-0.25 value.
     */
    public final void setFriction(float friction) {
        this.flingDeceleration = this.physicalCoefficient * 386.0878f * friction;
        this.friction = friction;
    }
}
