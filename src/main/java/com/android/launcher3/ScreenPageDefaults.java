package com.android.launcher3;

import android.graphics.PointF;

/**
 * The default values of the paged views of the launcher: the page layout in each orientation.
 */
public class ScreenPageDefaults {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** The defaults that a new paged view starts with. */
    public static final ScreenPageDefaults defaultValues = new ScreenPageDefaults(HORIZONTAL, 0);
    public static final ScreenPageDefaults PORTRAIT = defaultValues;
    public static final ScreenPageDefaults LANDSCAPE = new ScreenPageDefaults(VERTICAL, 90);
    public static final ScreenPageDefaults SEASCAPE = new ScreenPageDefaults(VERTICAL, 270);

    private final int orientation;
    private final float degreesRotated;

    protected ScreenPageDefaults(int orientation, float degreesRotated) {
        this.orientation = orientation;
        this.degreesRotated = degreesRotated;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getDegreesRotated() {
        return degreesRotated;
    }

    /** Of an x and a y, the one along the pages (x when the pages run across the screen). */
    public int getPrimaryValue(int x, int y) {
        return orientation == HORIZONTAL ? x : y;
    }

    public int getSecondaryValue(int x, int y) {
        return orientation == HORIZONTAL ? y : x;
    }

    /** Turns a fling's velocity from the screen's axes to those of the turned pages. */
    public void adjustFloatingIconStartVelocity(PointF velocity) {
        if (this == LANDSCAPE) {
            velocity.set(-velocity.y, velocity.x);
        } else if (this == SEASCAPE) {
            velocity.set(velocity.y, -velocity.x);
        }
    }
}
