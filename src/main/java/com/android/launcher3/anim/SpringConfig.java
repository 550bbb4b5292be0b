package com.android.launcher3.anim;

import android.animation.TimeInterpolator;

/**
 * A spring that an animation follows instead of its curve: how stiff it is and how much it
 * damps. The type says what it moves (0 a position, 1 an alpha).
 */
public class SpringConfig {

    public final int type;
    private float dampingRatio = 1f;
    private float stiffness = 1500f;

    public SpringConfig(int type) {
        this.type = type;
    }

    public void setDampingRatio(float dampingRatio) {
        this.dampingRatio = dampingRatio;
    }

    public void setStiffness(float stiffness) {
        this.stiffness = stiffness;
    }

    /**
     * The spring's way from 0 to 1 over durationMs, as a curve: a damped spring released at 0
     * with its rest at 1. It lands on 1 at the end whatever it would still swing.
     */
    public TimeInterpolator toInterpolator(long durationMs) {
        double omega = Math.sqrt(stiffness);
        double zeta = dampingRatio;
        return fraction -> {
            if (fraction >= 1) {
                return 1;
            }
            double t = fraction * durationMs / 1000.0;
            double x;
            if (zeta < 1) {
                double omegaD = omega * Math.sqrt(1 - zeta * zeta);
                x = 1 - Math.exp(-zeta * omega * t)
                        * (Math.cos(omegaD * t) + zeta * omega / omegaD * Math.sin(omegaD * t));
            } else {
                x = 1 - Math.exp(-omega * t) * (1 + omega * t);
            }
            return (float) x;
        };
    }
}
