package com.transsion.widgetslib.widget.timepicker.wheel;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Interpolator implementation of the cubic-bezier
 */
public class CubicBezierInterpolator implements Interpolator {

    private int lastIndex = 0;
    private final PointF controlPoint1 = new PointF();
    private final PointF controlPoint2 = new PointF();

    public CubicBezierInterpolator(float p1X, float p1Y, float p2X, float p2Y) {
        controlPoint1.x = p1X;
        controlPoint1.y = p1Y;
        controlPoint2.x = p2X;
        controlPoint2.y = p2Y;
    }

    public static double cubicBezier(double t, double start, double p1, double p2, double end) {
        return (1 - t) * (1 - t) * (1 - t) * start + (1 - t) * (1 - t) * 3 * t * p1
                + (1 - t) * 3 * (t * t) * p2 + t * t * t * end;
    }

    @Override
    public float getInterpolation(float input) {
        float interpolation = input;

        // Scans t in steps of 1/4096 for the first point whose x reaches input, resuming at
        // lastIndex. When an earlier step already reaches input, the scan restarts from t = 0.
        if (lastIndex > 0 && cubicBezier((lastIndex - 1) * 1.0f / 4096, 0, controlPoint1.x,
                controlPoint2.x, 1) >= input) {
            lastIndex = 0;
        }
        for (int i = lastIndex; i < 4096; i++) {
            interpolation = i * 1.0f / 4096;
            if (cubicBezier(interpolation, 0, controlPoint1.x, controlPoint2.x, 1) >= input) {
                lastIndex = i;
                break;
            }
        }

        double output = cubicBezier(interpolation, 0, controlPoint1.y, controlPoint2.y, 1);

        // Little hack to ensure that the animation stops
        if (output > 0.999) {
            output = 1;
            // Restart the scan from t = 0 for the next animation.
            lastIndex = 0;
        }

        return (float) output;
    }
}
