/*
 * Animation listener that, when an animation on a PreviewHeadView ends, clears the animation and
 * leaves the view at the vertical translation given to the constructor, so that offset remains
 * once the animation is removed.
 */
package com.transsion.theme.easydiy.view;

import android.view.animation.Animation;

class SetTranslationListener implements Animation.AnimationListener {
    /**
     * Final translationY in pixels, applied on animation end.
     */
    final float translationY;
    final PreviewHeadView headView;

    SetTranslationListener(PreviewHeadView headViewIn, float translate) {
        this.headView = headViewIn;
        this.translationY = translate;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.headView.clearAnimation();
        this.headView.setTranslationY(this.translationY);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
