/*
 * Maps a 0-to-1 animator fraction linearly onto the panel's translation and sets the backdrop
 * alpha for the same position.
 */
package com.transsion.xlauncher.library.bottomsheet;

import android.animation.ValueAnimator;

class PanelTranslationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final LauBottomSheetPanel panel;
    final float startY;
    final float deltaY;

    PanelTranslationUpdater(LauBottomSheetPanel panel, float startY, float deltaY) {
        this.panel = panel;
        this.startY = startY;
        this.deltaY = deltaY;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        // With startY 400 and deltaY 600, a fraction of 0.5 gives 400 + 300 = 700. The alpha is
        // set before the translation, for the same value.
        float interpolatedPosition = startY + (deltaY * animatedValue);
        panel.getOutsideView().setAlpha(panel.computeOutsideAlpha(interpolatedPosition));
        panel.setTranslationY(interpolatedPosition);
    }
}
