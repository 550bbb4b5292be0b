package com.android.launcher3.touch;

/**
 * Turns an over-scroll past the first or last page into a damped offset, which grows ever more
 * slowly the further the finger pulls.
 */
public class OverScrollDamper {

    private static final float OVERSCROLL_DAMP_FACTOR = 0.07f;

    private OverScrollDamper() {
    }

    /**
     * The damped scroll for an over-scroll of the given amount (pixels past the edge) on a
     * page of the given size.
     */
    public static int dampedScroll(float amount, int size) {
        if (Float.compare(amount, 0) == 0 || size <= 0) {
            return 0;
        }
        float f = amount / size;
        f = f / Math.abs(f) * overScrollInfluenceCurve(Math.abs(f));
        if (Math.abs(f) >= 1) {
            f /= Math.abs(f);
        }
        return Math.round(OVERSCROLL_DAMP_FACTOR * f * size);
    }

    private static float overScrollInfluenceCurve(float f) {
        f -= 1.0f;
        return f * f * f + 1.0f;
    }
}
