/*
 * View-animation listener that, when the freezing animation ends, passes endAction to
 * FreezerController.playUnfreezeAnim and so chains straight into the unfreeze stage. Start and
 * repeat events are ignored.
 */
package com.transsion.xlauncher.freezer;

import android.view.animation.Animation;

class FreezeAnimListener implements Animation.AnimationListener {
    final FreezerController freezer;
    final Runnable endAction;

    FreezeAnimListener(FreezerController freezer, Runnable endAction) {
        this.freezer = freezer;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        FreezerController.playUnfreezeAnim(freezer, endAction);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
