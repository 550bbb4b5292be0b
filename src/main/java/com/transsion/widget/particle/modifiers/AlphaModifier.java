package com.transsion.widget.particle.modifiers;

import android.view.animation.Interpolator;

/**
 * Fades a particle from initialValue to finalValue (0-255) between startMillis and endMillis of
 * its life, along the interpolator. Before the start it keeps initialValue, after the end
 * finalValue.
 */
public class AlphaModifier {
    private final int initialValue;
    private final int finalValue;
    private final long startMillis;
    private final long endMillis;
    private final Interpolator interpolator;

    public AlphaModifier(int initialValue, int finalValue, long startMillis, long endMillis,
                         Interpolator interpolator) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.interpolator = interpolator;
    }

    /** The alpha of a particle that has lived age milliseconds. */
    public int alphaAt(long age) {
        if (age <= startMillis) {
            return initialValue;
        }
        if (age >= endMillis) {
            return finalValue;
        }
        float fraction = (age - startMillis) / (float) (endMillis - startMillis);
        if (interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }
        return Math.round(initialValue + (finalValue - initialValue) * fraction);
    }
}
