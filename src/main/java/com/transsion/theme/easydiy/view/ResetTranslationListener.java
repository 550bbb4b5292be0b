/*
 * Animation listener that, when an animation on a PreviewHeadView ends, removes the animation and
 * puts the view's vertical translation back to zero; start and repeat events do nothing.
 */
package com.transsion.theme.easydiy.view;

import android.view.animation.Animation;

class ResetTranslationListener implements Animation.AnimationListener {
    final PreviewHeadView headView;

    ResetTranslationListener(PreviewHeadView headViewIn) {
        this.headView = headViewIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is cleared first, then the translation is reset so the view rests at zero.
        this.headView.clearAnimation();
        this.headView.setTranslationY(0.0f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
