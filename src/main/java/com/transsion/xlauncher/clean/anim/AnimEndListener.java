/*
 * Tears down one cleaning run when the Lottie animation ends and hands the collected memory
 * readings on.
 */
package com.transsion.xlauncher.clean.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.xlauncher.clean.MemoryRecorder;

class AnimEndListener extends AnimatorListenerAdapter {
    final MemoryRecorder task;
    final LottieAnimationView view;
    final AnimCompositionListener owner;

    AnimEndListener(AnimCompositionListener listener, LottieAnimationView view, MemoryRecorder controller) {
        owner = listener;
        this.view = view;
        task = controller;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Clearing playing here and cleaning below lets RemoteAnimHelper.play start again. The
        // view is detached from the layout and its listener removed, so neither outlives the run.
        owner.helper.playing = false;
        view.removeAnimatorListener(this);
        owner.layout.removeView(view);
        owner.panel.setCleaning(false);
        if (owner.endCallback != null) {
            owner.endCallback.onCleanEnd(owner.panel.getMemoryPercent());
        }
        // The click listener gets the same recorder that AnimProgressListener filled during
        // cleaning.
        owner.listener.onWidgetClick(owner.launcher, task);
    }
}
