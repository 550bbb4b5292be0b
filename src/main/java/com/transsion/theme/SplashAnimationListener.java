/*
 * Ends the splash when its animation finishes, unless an ad has been shown or a self ad is still
 * pending.
 */
package com.transsion.theme;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {
    final SplashActivity activity;

    SplashAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // An ad that is shown or pending takes over ending the splash, so this path stays out.
        if (!this.activity.adShown && !this.activity.hasSelfAd) {
            SplashActivity.onTimerFinished(this.activity);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
