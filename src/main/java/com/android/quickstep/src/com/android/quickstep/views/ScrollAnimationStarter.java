/*
 * Handles a rotation change for recents in two stages. It first plays a layout animation created
 * with true, and only when that animation ends does LayoutRotationRunnable apply the rotation and
 * play a second one.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.AnimatorSet;

import com.android.launcher3.anim.AnimatorListeners;

import java.util.function.IntConsumer;

public final class ScrollAnimationStarter implements IntConsumer {
    public final RecentsView recentsView;

    public ScrollAnimationStarter(RecentsView recentsView) {
        this.recentsView = recentsView;
    }

    @Override // java.util.function.IntConsumer
    public final void accept(int rotation) {
        RecentsView recentsView = this.recentsView;
        // When rotation is locked, nothing happens and the rotation value is dropped.
        if (!recentsView.orientationState.isRotationLocked()) {
            AnimatorSet animatorSet = recentsView.createLayoutAnimation(true);
            animatorSet.addListener(AnimatorListeners.forEnd(new LayoutRotationRunnable(recentsView, rotation)));
            animatorSet.start();
        }
    }
}
