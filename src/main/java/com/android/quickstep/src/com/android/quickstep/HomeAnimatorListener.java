/*
 * Tracks the swipe-to-home animation through its lifecycle. On start it sets the global
 * Launcher.isClosingToHome flag and installs the spring animation's home animator into the
 * launcher's home transition; on end or cancel it clears both. A cancel and a normal end both lead
 * to onAnimationSuccess, which marks the gesture's end-target animation as finished. That last
 * step only happens while the handler still has a recents animation controller.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;

import com.android.launcher3.Launcher;
import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.util.RectFSpringAnim;
import com.transsion.launcher.Logger;

class HomeAnimatorListener extends AnimationSuccessListener {
    final AbsSwipeUpHandler controller;
    final BaseQuickstepLauncher launcher;
    final RectFSpringAnim anim;

    HomeAnimatorListener(AbsSwipeUpHandler absSwipeUpHandler,
                         BaseQuickstepLauncher baseQuickstepLauncher, RectFSpringAnim rectFSpringAnim) {
        super();
        this.controller = absSwipeUpHandler;
        this.launcher = baseQuickstepLauncher;
        this.anim = rectFSpringAnim;
    }

    @Override
    public void onAnimationSuccess(Animator animator) {
        Logger.logDebug("HOME onAnimationSuccess");
        // 设置全局变量
        Launcher.isClosingToHome = false;
        if (controller.mRecentsAnimationController == null) {
            Logger.logDebug("HOME onAnimationSuccess mRecentsAnimationController is null ");
            return;
        }
        // The hasState check makes repeated success calls set the finished state only once.
        if (!controller.gestureState.hasState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED)) {
            controller.gestureState.setState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED);
        } else {
            Logger.logDebug("HOME onAnimationSuccess hasState!");
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        // 设置全局变量
        Launcher.isClosingToHome = false;
        // 让HomeAnimator失效
        if (launcher != null) {
            launcher.getHomeTransition().setHomeAnimator(null);
        }
        Logger.logDebug("HOME onAnimationCancel, isClosingToHome false");
        // A cancelled animation still finishes the gesture state, even though the animation did
        // not run to completion.
        onAnimationSuccess(animator);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        Launcher.isClosingToHome = false;
        if (launcher != null) {
            launcher.getHomeTransition().setHomeAnimator(null);
        }
        Logger.logDebug("HOME onAnimationEnd, isClosingToHome false");
        // mCancelled is the base listener's cancel marker; when it is set, onAnimationCancel has
        // already run the success path, so it is skipped here.
        if (mCancelled) {
            Logger.logDebug("HOME onAnimationEnd mCancelled");
            return;
        }
        onAnimationSuccess(animator);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        Launcher.isClosingToHome = true;
        Logger.logDebug("HOME onAnimationStart, isClosingToHome true");
        // 让HomeAnimator生效，也就是上滑到桌面的动画生效
        if (launcher != null && anim != null) {
            launcher.getHomeTransition().setHomeAnimator(anim.getHomeAnimator());
        }
    }
}
