/*
 * Spring update hook that sets the panel's backdrop alpha from each new translation value, so the
 * backdrop darkens as the sheet springs back toward rest.
 */
package com.transsion.xlauncher.library.bottomsheet;

class PanelOutsideAlphaListener implements androidx.dynamicanimation.animation.DynamicAnimation.OnAnimationUpdateListener {
    final LauBottomSheetPanel panel;

    PanelOutsideAlphaListener(LauBottomSheetPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationUpdate(androidx.dynamicanimation.animation.DynamicAnimation animation, float value, float velocity) {
        panel.getOutsideView().setAlpha(panel.computeOutsideAlpha(value));
    }
}
