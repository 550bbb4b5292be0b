package com.bravotix.zeroscreen.util;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Scrolls the minus-one screen sideways, like a Scroller: startScroll moves over a set time with
 * the interpolator, startSpringScroll settles like a critically damped spring.
 */
public class LauncherSpringScroller {
    /** How long a spring scroll takes to settle. */
    private static final int SPRING_DURATION = 400;
    /** Spring stiffness in that time: the position is within 0.1% of the end when it's over. */
    private static final float SPRING_OMEGA = 9.23f;

    private Interpolator interpolator = new LinearInterpolator();
    private boolean spring;
    private int startX;
    private int startY;
    private int deltaX;
    private int deltaY;
    private int currX;
    private int currY;
    private int duration;
    private long startTime;
    private boolean finished = true;

    public LauncherSpringScroller(Context context) {
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        start(startX, startY, dx, dy, duration, false);
    }

    public void startSpringScroll(int startX, int startY, int dx, int dy) {
        start(startX, startY, dx, dy, SPRING_DURATION, true);
    }

    private void start(int startX, int startY, int dx, int dy, int duration, boolean spring) {
        this.startX = currX = startX;
        this.startY = currY = startY;
        this.deltaX = dx;
        this.deltaY = dy;
        this.duration = duration;
        this.spring = spring;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.finished = false;
    }

    /** Moves to the current time's position; false once the scroll is over. */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        if (elapsed >= duration) {
            abortAnimation();
            return true;
        }
        float t = (float) elapsed / duration;
        float fraction;
        if (spring) {
            float x = SPRING_OMEGA * t;
            fraction = 1f - (1f + x) * (float) Math.exp(-x);
        } else {
            fraction = interpolator.getInterpolation(t);
        }
        currX = startX + Math.round(deltaX * fraction);
        currY = startY + Math.round(deltaY * fraction);
        return true;
    }

    /** Stops at the end of the scroll. */
    public void abortAnimation() {
        currX = startX + deltaX;
        currY = startY + deltaY;
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getCurrX() {
        return currX;
    }

    public int getCurrY() {
        return currY;
    }

    public int getDuration() {
        return duration;
    }
}
