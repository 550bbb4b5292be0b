/*
 * Animates the launcher's fade target's PROGRESS property to the current launcher state's target
 * progress. With a single value, ObjectAnimator starts from the property's current value.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.animation.ObjectAnimator;

import com.android.launcher3.LauncherState;
import com.android.quickstep.src.com.android.launcher3.AnimationEndCallback;
import i.g.x.anim.AnimatorBase;

public final class StartFadeRunnable implements Runnable {
    public final StartAnimationListener owner;

    @Override
    public final void run() {
        StartAnimationListener owner = this.owner;
        ObjectAnimator animator = ObjectAnimator.ofFloat(owner.manager.launcher.getFadeTarget(), AnimationEndCallback.PROGRESS,
                new float[]{((LauncherState) owner.manager.launcher.getStateManager().getState()).getTargetProgress(owner.manager.launcher)});
        owner.manager.launcher.getFadeTarget();
        int animationMode = AnimatorBase.sAnimationMode;
        // No duration or interpolator is set, so the framework's ObjectAnimator defaults apply.
        animator.start();
    }

    public StartFadeRunnable(StartAnimationListener owner) {
        this.owner = owner;
    }
}
