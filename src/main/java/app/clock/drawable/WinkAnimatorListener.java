/*
 * Moves the shimmer band on each animator frame. It maps the fraction 0..1 to a translation of the
 * drawable's gradient, then requests a redraw.
 */
package app.clock.drawable;

import android.animation.ValueAnimator;

class WinkAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final ShimmerDrawable drawable;

    WinkAnimatorListener(ShimmerDrawable shimmerDrawable) {
        this.drawable = shimmerDrawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        // x runs from -2w to 2w and y from 0 to h; e.g. width 100 and height 80 at fraction 0.5
        // give (0, 40).
        drawable.translateX = ((float) (drawable.width * 4) * floatValue) - ((float) drawable.width * 2.0f);
        drawable.translateY = ((float) drawable.height) * floatValue;
        if (drawable.matrix != null) {
            drawable.matrix.setTranslate(drawable.translateX, drawable.translateY);
        }
        if (drawable.shader != null) {
            // The shader is given the matrix again after each change so that the new translation
            // takes effect.
            drawable.shader.setLocalMatrix(drawable.matrix);
        }
        drawable.invalidateSelf();
    }
}
