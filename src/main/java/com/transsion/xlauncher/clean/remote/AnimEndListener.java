/*
 * Tears down a clean animation once its animator ends. It clears the running and cleaning flags,
 * detaches itself and the view, and moves the widget to the helper's latest memory reading. It
 * then reports completion with the memory record captured when the clean started.
 */
package com.transsion.xlauncher.clean.remote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.xlauncher.clean.RecordMemory;

class AnimEndListener extends AnimatorListenerAdapter {
    final CompositionListener composition;
    final LottieAnimationView view;
    final RecordMemory memory;

    AnimEndListener(CompositionListener composition, LottieAnimationView view,
            RecordMemory memory) {
        this.composition = composition;
        this.view = view;
        this.memory = memory;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Both flags are cleared before onCleanDone, so the callback can start another clean
        // without startClean rejecting it.
        composition.remoteHelper.running = false;
        view.removeAnimatorListener(this);
        composition.layout.removeView(view);
        composition.helper.setCleaning(false);
        if(composition.widget != null) {
            composition.widget.setTargetProgress(composition.helper.getMemoryUsed());
        }
        composition.callback.onCleanDone(composition.launcher, memory);
    }
}
