/*
 * Picks a duration and interpolator for animating a value from start to end after a fling.
 * applyAnimation calls computeParams, which compares a distance-based duration with the time a
 * damped path curve would take at the fling velocity. The chosen result is written into one reused
 * AnimParams.
 */
package com.transsion.xlauncher.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class SwipeAnimationHelper {
    private float scale;
    private float minDistance;
    private float maxDistance;
    private AnimParams animParams;

    public SwipeAnimationHelper(Context context, float scale) {
        this.animParams = new AnimParams();
        this.scale = scale;
        // Both bounds are compared against velocity: 250 and 3000 density-independent units,
        // converted to pixels.
        this.minDistance = 250.0f * context.getResources().getDisplayMetrics().density;
        this.maxDistance = 3000.0f * context.getResources().getDisplayMetrics().density;
    }

    private float computeDamping(float velocity) {
        // Maps velocity linearly between the bounds, clamped to 0..1, then to a control y from 0.4
        // to 0.5; with density 2, velocity 3250 gives 0.5 and then 0.45.
        float damping = (velocity - this.minDistance) / (this.maxDistance - this.minDistance);
        damping = Math.max(0.0f, damping);
        damping = Math.min(1.0f, damping);
        return (0.4f * (1.0f - damping)) + (0.5f * damping);
    }

    private AnimParams computeParams(float start, float end, float velocity, float distance) {
        // Duration in seconds grows with the square root of the fraction of distance travelled,
        // multiplied by scale.
        float duration = (float) (this.scale * Math.pow((double) (Math.abs(end - start) / distance), 0.5d));
        float abs = Math.abs(end - start);
        float abs2 = Math.abs(velocity);
        float computeDamping = computeDamping(abs2);
        Interpolator pathInterpolator = new PathInterpolator(0.0f, 0.0f, 0.5f, computeDamping);
        // Chosen so the curve's initial slope of damping / 0.5 matches the fling speed; zero
        // velocity gives an infinite or NaN value, which fails the next test.
        float pathDuration = (computeDamping / 0.5f) * abs;
        pathDuration /= abs2;
        if (pathDuration <= duration) {
            this.animParams.interpolator = pathInterpolator;
            duration = pathDuration;
        } else if (abs2 >= this.minDistance) {
            this.animParams.interpolator = new BlendInterpolator(new ScaledInterpolator(duration, abs2, abs), pathInterpolator, Interpolators.DECELERATE);
        } else {
            // A slow fling or no fling uses plain acceleration over the distance-based duration.
            this.animParams.interpolator = Interpolators.ACCELERATE;
        }
        this.animParams.duration = (long) (1000.0f * duration);
        // The same AnimParams object is returned on every call, so its values must be read before
        // the next call.
        return this.animParams;
    }

    public void applyAnimation(Animator animator, float startValue, float endValue, float velocity, float distance) {
        AnimParams computeParams = computeParams(startValue, endValue, velocity, distance);
        animator.setDuration(computeParams.duration);
        animator.setInterpolator(computeParams.interpolator);
    }

    final class BlendInterpolator implements Interpolator {
        private Interpolator startInterpolator;
        private Interpolator endInterpolator;
        private Interpolator blendInterpolator;

        BlendInterpolator(Interpolator interpolator, Interpolator interpolator2, Interpolator interpolator3) {
            this.startInterpolator = interpolator;
            this.endInterpolator = interpolator2;
            this.blendInterpolator = interpolator3;
        }

        @Override
        public float getInterpolation(float f) {
            // The weight moves from startInterpolator toward endInterpolator as blendInterpolator
            // rises from 0 to 1.
            float interpolation = this.blendInterpolator.getInterpolation(f);
            return (this.endInterpolator.getInterpolation(f) * interpolation) + ((1.0f - interpolation) * this.startInterpolator.getInterpolation(f));
        }
    }

    class AnimParams {
        long duration;
        Interpolator interpolator;

        private AnimParams() {
        }
    }

    final class ScaledInterpolator implements Interpolator {
        private float duration;
        private float velocity;
        private float distance;

        private ScaledInterpolator(float duration, float velocity, float distance) {
            this.duration = duration;
            this.velocity = velocity;
            this.distance = distance;
        }

        @Override
        public float getInterpolation(float f) {
            // Fraction covered at constant velocity, e.g. duration 0.3, velocity 2000 and distance
            // 300 reach 1.0 at f = 0.5 and go above 1 after that.
            return this.duration * f * this.velocity / this.distance;
        }
    }
}
