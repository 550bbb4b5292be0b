package com.android.launcher3;

import android.content.Context;
import android.animation.TimeInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The scroll of the paged views: a timed scroll to a target with a chosen curve, or a fling that
 * slows down. The view reads the current position in computeScroll.
 */
public class PageScroller {

    private static final int MODE_SCROLL = 0;
    private static final int MODE_FLING = 1;
    private static final float DECELERATION = 2000f;

    private final float density;
    private TimeInterpolator interpolator = new DecelerateInterpolator(1.5f);
    private int mode;
    private int startX;
    private int startY;
    private int finalX;
    private int finalY;
    private int currX;
    private int currY;
    private long startTime;
    private int duration;
    private int overrideDuration = -1;
    private boolean finished = true;
    private float flingVelocity;

    public PageScroller(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator != null ? interpolator : new DecelerateInterpolator(1.5f);
    }

    /**
     * Makes the current scroll take this long instead, from its start.
     */
    public void setOverrideDuration(int duration) {
        overrideDuration = duration;
        this.duration = duration;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void forceFinished(boolean finished) {
        this.finished = finished;
    }

    public final int getCurrX() {
        return currX;
    }

    public final int getCurrY() {
        return currY;
    }

    public final int getFinalX() {
        return finalX;
    }

    public void setFinalX(int newX) {
        finalX = newX;
        if (mode == MODE_SCROLL) {
            startX = currX;
            startTime = AnimationUtils.currentAnimationTimeMillis();
        }
        finished = false;
    }

    public void abortAnimation() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = MODE_SCROLL;
        finished = false;
        this.duration = overrideDuration > 0 ? overrideDuration : duration;
        overrideDuration = -1;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        currX = startX;
        currY = startY;
    }

    /**
     * Starts a fling that slows down at a constant rate and stops inside the bounds.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        mode = MODE_FLING;
        finished = false;
        this.startX = startX;
        this.startY = startY;
        currX = startX;
        currY = startY;
        flingVelocity = velocityX;
        float decel = DECELERATION * density;
        duration = (int) (1000 * Math.abs(velocityX) / decel);
        float distance = velocityX * velocityX / (2 * decel) * Math.signum(velocityX);
        finalX = (int) Math.max(minX, Math.min(maxX, startX + distance));
        finalY = startY;
        startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Moves the position to the current time; returns false once the scroll has ended.
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }
        int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
        if (elapsed >= duration) {
            currX = finalX;
            currY = finalY;
            finished = true;
            return true;
        }
        float t = duration <= 0 ? 1f : elapsed / (float) duration;
        if (mode == MODE_SCROLL) {
            float x = interpolator.getInterpolation(t);
            currX = startX + Math.round(x * (finalX - startX));
            currY = startY + Math.round(x * (finalY - startY));
        } else {
            float x = 1 - (1 - t) * (1 - t);
            currX = startX + Math.round(x * (finalX - startX));
            currY = finalY;
        }
        return true;
    }

    public float getCurrVelocity() {
        return mode == MODE_FLING ? flingVelocity : 0f;
    }
}
