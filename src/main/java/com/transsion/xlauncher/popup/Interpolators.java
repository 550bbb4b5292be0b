/*
 * Shared cubic path curves for popup animations; ACCELERATE and DECELERATE are final, while
 * EASE_IN_OUT and EMPHASIZED can be reassigned.
 */
package com.transsion.xlauncher.popup;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class Interpolators {
    public static final Interpolator ACCELERATE = new PathInterpolator(0.4f, 0.0f, 1.0f, 1.0f);
    public static final Interpolator DECELERATE = new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f);
    public static Interpolator EASE_IN_OUT = new PathInterpolator(0.33f, 0.0f, 0.66f, 1.0f);
    public static Interpolator EMPHASIZED = new PathInterpolator(0.2f, 0.0f, 0.1f, 1.0f);
}
