/*
 * Maps each animated integer onto a CameraWinkDrawable's rotation, overlay alpha and scale, then
 * redraws it.
 */
package app.clock.drawable;

import android.animation.ValueAnimator;

import app.util.CommonUtils;

class HandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CameraWinkDrawable target;

    HandUpdateListener(CameraWinkDrawable t) {
        target = t;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int val = (Integer) animation.getAnimatedValue();
        // Integer maths: 650 gives 135 degrees.
        target.rotation = val * 270 / 1300;
        //Overlay alpha
        if (val < 420) {
            // Alpha ramps up below 420 (210 gives 127), holds between 420 and 1050, and falls
            // after that.
            target.overlayAlpha = val * 255 / 420;
        } else if (val >= 1050) {
            target.overlayAlpha = (1300 - val) * 255 / 250;
        }
        //Scale
        if (val < 756) {
            target.winkScale = val * 0.100000024F / 756.0F + 1.1F;
        } else {
            target.winkScale = CommonUtils.computeScale(val - 756, 0.100000024F, 544.0F, 1.2F);
        }
        target.invalidateSelf();
    }
}
