package app.recents.anim.util;

import android.graphics.Rect;
import android.view.animation.Interpolator;

import com.android.launcher3.anim.Interpolators;

/**
 * Curves and pivots of the recents animations.
 */
public final class RecentsAnimUtils {

    private RecentsAnimUtils() {
    }

    /** A dismissed task fades out over the first half of its slide. */
    public static Interpolator alphaInterpolator() {
        return t -> Interpolators.FADE_OUT.getInterpolation(Math.min(1f, t * 2f));
    }

    /**
     * How far the vertical pivot moves up so that, at this scale, the task's top edge stays where
     * it is when the view grows to the pivot's scale: 0 at scale 1. For example, a task whose top
     * sits 400 px above a pivot at 1000, at scale 0.5, gives 200.
     */
    public static float getPivotYOffset(Rect taskRect, float scale, float pivotY) {
        return (pivotY - taskRect.top) * (1f - scale);
    }
}
