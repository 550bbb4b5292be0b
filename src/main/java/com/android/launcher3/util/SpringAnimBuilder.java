package com.android.launcher3.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.FloatProperty;

import com.android.launcher3.anim.Interpolators;

/**
 * Builds an animator that follows a damped spring from a start value to an end value. The spring
 * is solved in closed form: computeParams works out its motion and how long it takes until the
 * swing stays under the minimum visible change; getInterpolatedValue samples it.
 */
public class SpringAnimBuilder {

    private final Context context;
    private float startValue;
    private float endValue;
    private float startVelocity;
    private float minimumVisibleChange = 0.001f;
    private float dampingRatio = 0.5f;
    private float stiffness = 1500f;

    private double omega;
    private double dampedOmega;
    private double a;
    private double b;
    private double r1;
    private double r2;
    private float durationMs;

    public SpringAnimBuilder(Context context) {
        this.context = context;
    }

    public SpringAnimBuilder setStartValue(float startValue) {
        this.startValue = startValue;
        return this;
    }

    public SpringAnimBuilder setEndValue(float endValue) {
        this.endValue = endValue;
        return this;
    }

    public SpringAnimBuilder setStartVelocity(float startVelocity) {
        this.startVelocity = startVelocity;
        return this;
    }

    public SpringAnimBuilder setMinimumVisibleChange(float minimumVisibleChange) {
        this.minimumVisibleChange = minimumVisibleChange;
        return this;
    }

    public SpringAnimBuilder setDampingRatio(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }

    public SpringAnimBuilder setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }

    /**
     * Solves x'' + 2 zeta w x' + w^2 x = 0 for the offset x from the end value, and the time (ms)
     * after which the offset stays within the minimum visible change.
     */
    public void computeParams() {
        omega = Math.sqrt(stiffness);
        double x0 = startValue - endValue;
        double v0 = startVelocity;
        double zeta = dampingRatio;
        double threshold = Math.max(minimumVisibleChange, 1e-6);
        double seconds;
        if (zeta < 1) {
            dampedOmega = omega * Math.sqrt(1 - zeta * zeta);
            a = x0;
            b = (v0 + zeta * omega * x0) / dampedOmega;
            double amplitude = Math.sqrt(a * a + b * b);
            seconds = amplitude <= threshold ? 0 : Math.log(amplitude / threshold) / (zeta * omega);
        } else if (zeta == 1) {
            a = x0;
            b = v0 + omega * x0;
            seconds = 0;
            while (seconds < 10 && Math.abs(offsetAt(seconds)) > threshold) {
                seconds += 0.001;
            }
        } else {
            double root = omega * Math.sqrt(zeta * zeta - 1);
            r1 = -zeta * omega + root;
            r2 = -zeta * omega - root;
            b = (v0 - r1 * x0) / (r2 - r1);
            a = x0 - b;
            seconds = 0;
            while (seconds < 10 && Math.abs(offsetAt(seconds)) > threshold) {
                seconds += 0.001;
            }
        }
        durationMs = (float) (seconds * 1000);
    }

    private double offsetAt(double t) {
        if (dampingRatio < 1) {
            return Math.exp(-dampingRatio * omega * t) * (a * Math.cos(dampedOmega * t) + b * Math.sin(dampedOmega * t));
        } else if (dampingRatio == 1) {
            return (a + b * t) * Math.exp(-omega * t);
        }
        return a * Math.exp(r1 * t) + b * Math.exp(r2 * t);
    }

    /** The spring's duration in milliseconds (after computeParams). */
    public float getDuration() {
        return durationMs;
    }

    /** The spring's value at the given fraction of its duration; 1 and beyond give the end value. */
    public float getInterpolatedValue(float fraction) {
        if (fraction >= 1) {
            return endValue;
        }
        return (float) (endValue + offsetAt(fraction * durationMs / 1000.0));
    }

    /** An animator over the spring's duration that writes its value to the target's property. */
    public <T> ValueAnimator build(T target, FloatProperty<T> property) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration((long) getDuration());
        animator.setInterpolator(Interpolators.LINEAR);
        animator.addUpdateListener(new PropertyAnimatorUpdateListener(this, target, property));
        return animator;
    }
}
