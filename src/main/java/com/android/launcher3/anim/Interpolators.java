package com.android.launcher3.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

/**
 * The curves that the launcher's and recents' animations share.
 */
public final class Interpolators {

    public static final Interpolator LINEAR = new LinearInterpolator();

    public static final Interpolator ACCEL = new AccelerateInterpolator();
    public static final Interpolator ACCEL_0_75 = new AccelerateInterpolator(0.75f);
    public static final Interpolator DEACCEL = new DecelerateInterpolator();
    public static final Interpolator DEACCEL_2 = new DecelerateInterpolator(2);
    public static final Interpolator ACCEL_DEACCEL = new AccelerateDecelerateInterpolator();

    /** Leaves fast, settles slowly: the standard curve of material motion. */
    public static final Interpolator FAST_OUT_SLOW_IN = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    public static final Interpolator STANDARD = FAST_OUT_SLOW_IN;
    public static final Interpolator DEFAULT = FAST_OUT_SLOW_IN;

    public static final Interpolator FADE = new PathInterpolator(0f, 0f, 0.2f, 1f);
    public static final Interpolator FADE_IN = new PathInterpolator(0.4f, 0f, 1f, 1f);
    public static final Interpolator FADE_OUT = new PathInterpolator(0f, 0f, 0.6f, 1f);
    public static final Interpolator FLOATING_VIEW_FADE = FADE;
    public static final Interpolator UNLOCK_ALPHA = FADE_IN;
    public static final Interpolator BLUR = DEACCEL;
    public static final Interpolator FAKE_RATIO = DEACCEL;

    public static final Interpolator WINDOW_FADE = LINEAR;
    public static final Interpolator WINDOW_TRANSLATE = new PathInterpolator(0.3f, 0f, 0f, 1f);
    public static final Interpolator WINDOW_OPEN = new PathInterpolator(0.05f, 0.7f, 0.1f, 1f);
    public static final Interpolator BOUNDS = new PathInterpolator(0.3f, 0f, 0.1f, 1f);
    public static final Interpolator CLIP_ANIMATION = BOUNDS;
    public static final Interpolator REVEAL = new PathInterpolator(0.2f, 0f, 0f, 1f);

    public static final Interpolator APP_LAUNCH = new PathInterpolator(0.2f, 0f, 0f, 1f);
    public static final Interpolator TASK_LAUNCH = APP_LAUNCH;
    public static final Interpolator RECENTS_LAUNCH = APP_LAUNCH;
    public static final Interpolator HOME_EXIT = DEACCEL_2;

    public static final Interpolator OVERVIEW_ENTER = FAST_OUT_SLOW_IN;
    public static final Interpolator OVERVIEW_SETTLE = DEACCEL;
    public static final Interpolator OVERVIEW_PROGRESS = LINEAR;

    public static final Interpolator SPLIT_SHOW = new PathInterpolator(0.2f, 0f, 0f, 1f);
    public static final Interpolator SPLIT_HIDE = new PathInterpolator(0.3f, 0f, 1f, 1f);

    public static final Interpolator DEACCEL_1_7 = new DecelerateInterpolator(1.7f);
    public static final Interpolator OVERSHOOT_1_2 = new OvershootInterpolator(1.2f);
    public static final Interpolator OVERSHOOT_1_7 = new OvershootInterpolator(1.7f);
    /** Jumps to the end at once. */
    public static final Interpolator INSTANT = t -> 1;
    /** Stays at the start until the last frame. */
    public static final Interpolator FINAL_FRAME = t -> t < 1 ? 0 : 1;
    public static final Interpolator ENTRANCE = new PathInterpolator(0f, 0f, 0.2f, 1f);
    public static final Interpolator FADE_INTERPOLATOR = FADE;
    public static final Interpolator OVERVIEW_TRANSLATE_NO_SHELF = OVERSHOOT_1_2;
    public static final Interpolator PAUSE_TO_OVERVIEW_FADE = DEACCEL;
    public static final Interpolator WORKSPACE_FADE_TO_OVERVIEW = ACCEL;
    /** The curve a view follows the finger along while the finger drags it. */
    public static final Interpolator followHandsInterpolator = DEACCEL_2;
    /** The curve of the second half of a move that waits out its first half. */
    public static final Interpolator secondHalf = FAST_OUT_SLOW_IN;
    /** The curve of a task's offset as a swipe closes in on its end. */
    public static final Interpolator offset = ACCEL_DEACCEL;

    private Interpolators() {
    }

    /**
     * Runs the given curve between lowerBound and upperBound of the progress: 0 before, 1 after.
     * For example, with bounds 0.2 and 0.4, progress 0.3 gives the curve's value at 0.5.
     */
    public static Interpolator clampToProgress(Interpolator interpolator, float lowerBound,
            float upperBound) {
        return t -> {
            if (t < lowerBound) {
                return 0;
            }
            if (t >= upperBound) {
                return 1;
            }
            return interpolator.getInterpolation((t - lowerBound) / (upperBound - lowerBound));
        };
    }

    /** A fling that keeps moving slows down to its end; one without speed eases in and out. */
    public static Interpolator forVelocity(float velocity) {
        return Math.abs(velocity) > 0.1f ? DEACCEL : ACCEL_DEACCEL;
    }
}
