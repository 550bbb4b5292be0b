package com.android.launcher3.util;

import android.view.animation.Interpolator;

/**
 * A cubic bezier easing curve from (0, 0) to (1, 1) with control points (x1, y1) and (x2, y2).
 * With a tension set, it overshoots its end and comes back, for the page switch effects.
 */
public class BezierInterpolator implements Interpolator {

    private static final int SAMPLES = 100;

    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;
    private float tension;

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public void setTension(float tension) {
        this.tension = tension;
    }

    public float getTension() {
        return tension;
    }

    @Override
    public float getInterpolation(float t) {
        if (tension > 0f) {
            t -= 1.0f;
            return t * t * ((tension + 1) * t + tension) + 1.0f;
        }
        return bezierY(solveT(t));
    }

    private float solveT(float x) {
        // Newton steps on x(t) = x, starting at t = x; a bisection fallback keeps it in [0, 1].
        float t = x;
        for (int i = 0; i < 8; i++) {
            float err = bezierX(t) - x;
            if (Math.abs(err) < 1e-4f) {
                return t;
            }
            float d = bezierDX(t);
            if (Math.abs(d) < 1e-6f) {
                break;
            }
            t -= err / d;
        }
        float lo = 0f;
        float hi = 1f;
        t = x;
        for (int i = 0; i < SAMPLES && hi - lo > 1e-5f; i++) {
            if (bezierX(t) < x) {
                lo = t;
            } else {
                hi = t;
            }
            t = (lo + hi) / 2f;
        }
        return t;
    }

    private float bezierX(float t) {
        float u = 1 - t;
        return 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t;
    }

    private float bezierDX(float t) {
        float u = 1 - t;
        return 3 * u * u * x1 + 6 * u * t * (x2 - x1) + 3 * t * t * (1 - x2);
    }

    private float bezierY(float t) {
        float u = 1 - t;
        return 3 * u * u * t * y1 + 3 * u * t * t * y2 + t * t * t;
    }
}
