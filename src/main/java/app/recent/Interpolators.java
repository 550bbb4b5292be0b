/*
 * Supplies animation timing helpers for the recents UI. These are an interpolator that stays at
 * zero for the first half and then hands a rescaled time to a launcher interpolator, an offset
 * calculation driven by swipe progress, and two elastic interpolators that differ only in period.
 * SpringAnimator wraps a SpringAnimation that aims 2.2% past the requested end. Its callback fires
 * when the real end is reached. Call the constructor, then setTargetProperty, optionally runOnEnd,
 * then start, because the spring's final position is set only in setTargetProperty.
 */
package app.recent;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;


public class Interpolators {

    public static Interpolator getSecondHalfInterpolator() {
        return new Interpolator() {
            @Override
            public float getInterpolation(float time) {
                if (time <= 0.5f) {
                    return 0f;
                }
                // Maps (0.5, 1] onto (0, 1] so the delegate sees a full range; for example, time
                // 0.75 gives phase 0.5.
                float phase = time * 2f - 1f;
                return com.android.launcher3.anim.Interpolators.secondHalf.getInterpolation(phase);
            }
        };
    }

    public static float getOffsetForProgress(Rect rect, float progress, float screenEdgeSwipePerpendicularDistance) {
        if (progress >= 1) {
            return 0;
        }

        // For example, a rect 200 high gives 35, and a perpendicular distance of 100 then gives a
        // baseOffset of 65.
        float height = 0.175f * rect.height();
        float baseOffset = screenEdgeSwipePerpendicularDistance - height;

        // Dividing by 0.65 makes the input reach 1 at progress 0.35 and exceed 1 below that;
        // progress 0.675 gives 0.5.
        float offsetProgress = (1 - progress) / 0.65f;
        return baseOffset * com.android.launcher3.anim.Interpolators.offset.getInterpolation(offsetProgress);
    }

    public static Interpolator getLightElastic() {
        return new ElasticInterpolator(3.996f);
    }

    public static Interpolator getStrongElastic() {
        return new ElasticInterpolator(4.48f);
    }

    public static class SpringAnimator {

        SpringAnimation spring;
        float startValue;
        float endValue;
        float overshootValue;

        public SpringAnimator(View view, FloatPropertyCompat<View> property, float start, float end) {
            spring = new SpringAnimation(view, property);
            spring.setStartValue(start);

            startValue = start;
            endValue = end;
            // For start 0 and end 100 the overshoot is 102.2; equal start and end make it equal
            // end, which selects the end-listener branch in runOnEnd.
            overshootValue = start + (end - start) * 1.022f;

            // Uses one fiftieth of the travel, for example 2 for a distance of 100; zero travel is
            // skipped because SpringAnimation rejects a non-positive minimum visible change.
            float stiffness = Math.abs((end - start) / 50f);
            if (stiffness > 0) {
                spring.setMinimumVisibleChange(stiffness);
            }
        }

        public void cancel() {
            if (spring != null) {
                spring.cancel();
            }
        }

        public SpringAnimator runOnEnd(final Runnable clickAnimOnEnd) {
            if (overshootValue != endValue) {
                // stop as soon as the end value is reached instead of waiting for the overshoot to settle
                spring.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                    @Override
                    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                        // Checks direction, so an increasing run triggers at value >= end and a
                        // decreasing run triggers at value <= end; cancelling first stops further
                        // updates from firing the callback again.
                        if ((startValue < endValue && value - startValue >= endValue - startValue)
                                || (startValue > endValue && startValue - value >= startValue - endValue)) {
                            spring.cancel();
                            clickAnimOnEnd.run();
                        }
                    }
                });
            } else {
                spring.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd(DynamicAnimation animation, boolean cancelled, float value, float velocity) {
                        // Runs whether or not the animation was cancelled, since the cancelled
                        // flag is not checked.
                        clickAnimOnEnd.run();
                    }
                });
            }
            return this;
        }

        public SpringAnimator setTargetProperty(SpringForce property) {
            // Mutates the caller's SpringForce and replaces any final position it already had with
            // the overshoot target.
            property.setFinalPosition(overshootValue);
            spring.setSpring(property);
            return this;
        }

        public void start() {
            spring.start();
        }
    }

    public static class ElasticInterpolator extends BaseInterpolator {

        private float period;

        public ElasticInterpolator(float period) {
            this.period = period;
        }

        @Override
        public float getInterpolation(float input) {
            // The formula is 2^(-10t)*sin((t - p/4)*2π/p) + 1. At t=1 it gives only approximately
            // 1, so both endpoints are returned exactly.
            return (input == 0f || input == 1f) ? input
                    : (float) ((Math.pow(2, -10 * input) * Math.sin((input - period / 4.0) * (2 * Math.PI) / period) + 1));
        }

    }
}
