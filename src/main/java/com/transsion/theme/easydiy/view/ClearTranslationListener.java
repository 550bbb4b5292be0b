/*
 * Animation listener that, when an animation on a PreviewHeadView ends, removes the animation and
 * returns the view's vertical translation to zero; start and repeat events do nothing.
 */
package com.transsion.theme.easydiy.view;

import android.view.animation.Animation;

class ClearTranslationListener implements Animation.AnimationListener {
    final PreviewHeadView headView;

    ClearTranslationListener(PreviewHeadView headViewIn) {
        this.headView = headViewIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is cleared before the translation is set, so the view rests at zero once
        // the animation ends.
        this.headView.clearAnimation();
        this.headView.setTranslationY(0.0f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
