package com.transsion.widgetslib.view.motion;

import android.view.animation.PathInterpolator;

/**
 * The OS standard motion curve: a fast start that eases out (cubic bezier 0.4, 0, 0.2, 1).
 */
public class MotionInterpolator extends PathInterpolator {

    public MotionInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
