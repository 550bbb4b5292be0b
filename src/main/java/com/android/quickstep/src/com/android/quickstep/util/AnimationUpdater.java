package com.android.quickstep.src.com.android.quickstep.util;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * An update listener that moves several values at once, each over its own part of the animation.
 * Each AnimatedFloat made inside a subclass belongs to it; on every frame the values are set for
 * the animator's play time, then the subclass applies them.
 */
public abstract class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    private final ArrayList<AnimatedFloat> values = new ArrayList<>();

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        float playTime = fraction * animator.getDuration();
        for (int i = values.size() - 1; i >= 0; i--) {
            AnimatedFloat prop = values.get(i);
            float time = Math.max(0, playTime - prop.delay);
            float progress = prop.duration <= 0 ? 1 : Math.min(1, time / prop.duration);
            float interpolated = prop.interpolator.getInterpolation(progress);
            prop.value = prop.end * interpolated + prop.start * (1 - interpolated);
        }
        applyProgress(fraction);
    }

    /** Applies the values for the animator's fraction; by default hands on to onUpdate. */
    public void applyProgress(float progress) {
        onUpdate(progress);
    }

    public void onUpdate(float progress) {
    }

    /** A value that runs from start to end, from delay for duration milliseconds of play time. */
    public class AnimatedFloat {
        public float value;
        final float start;
        final float end;
        final float delay;
        final float duration;
        final Interpolator interpolator;

        public AnimatedFloat(float start, float end, float delay, float duration,
                Interpolator interpolator) {
            this.value = start;
            this.start = start;
            this.end = end;
            this.delay = delay;
            this.duration = duration;
            this.interpolator = interpolator;
            values.add(this);
        }
    }
}
