/*
 * Fades the ZeroScreenView to transparent and shrinks it to 95% of its current scale over 170 ms,
 * then sets the view back to alpha 1 and scale 1. startHideAnimation builds the animator lazily
 * through createAnimation, routes both end and cancel to finishAnimation, and starts it.
 * finishAnimation drops the animator, marks the scroll as ended and calls
 * updateWindowToLauncher(false) before restoring the view. destroy cancels a running animator,
 * which reaches finishAnimation through the cancel listener.
 */
package com.bravotix.zeroscreen.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import i.g.x.anim.PropertyAnimations;
import com.bravotix.zeroscreen.util.ZLog;

/**
 * 零屏收起动画：淡出并缩小 ZeroScreenView，结束后恢复其状态
 */

public class ZeroScreenHideAnimation {

    private static final String TAG = "ZeroScreenHideAnimation";
    /**
     * Cubic Bezier easing with control points (0.2, 0) and (0.1, 1), shared by all three animated
     * properties.
     */
    private static final Interpolator LOTTIEVIEW_INTERPOLATOR = new PathInterpolator(0.2f, 0, 0.1f, 1);
    private static final int ZEROSCREEN_HIDE_DURATION = 170;
    /**
     * Multiplies the scale read at creation time, so a view at scale 1.0 ends at 0.95 and one at
     * 0.9 ends at 0.855.
     */
    private static final float ZEROSCREEN_HIDE_SCALE = 0.95f;

    private ZeroScreenView mZeroScreenView;
    private ValueAnimator mAnimator;

    public ZeroScreenHideAnimation(ZeroScreenView zeroScreenView) {
        mZeroScreenView = zeroScreenView;

    }

    public ValueAnimator createAnimation() {
        return PropertyAnimations.createAnimator(ZEROSCREEN_HIDE_DURATION,
                new PropertyAnimations.PropertyState(mZeroScreenView, View.ALPHA, 1f, 0f, 0, ZEROSCREEN_HIDE_DURATION, LOTTIEVIEW_INTERPOLATOR),
                new PropertyAnimations.PropertyState(mZeroScreenView, View.SCALE_X, mZeroScreenView.getScaleX(), mZeroScreenView.getScaleX() * ZEROSCREEN_HIDE_SCALE, 0, ZEROSCREEN_HIDE_DURATION, LOTTIEVIEW_INTERPOLATOR),
                new PropertyAnimations.PropertyState(mZeroScreenView, View.SCALE_Y, mZeroScreenView.getScaleY(), mZeroScreenView.getScaleY() * ZEROSCREEN_HIDE_SCALE, 0, ZEROSCREEN_HIDE_DURATION, LOTTIEVIEW_INTERPOLATOR)
        );
    }

    /**
     * Android's cancel also dispatches onAnimationEnd, so one cancel can run this twice; the
     * second run only repeats the same resets.
     */
    private void finishAnimation() {
        ZLog.d(TAG, "mHideZeroScreenAnimator  finishAnimation");
        mAnimator = null;
        if (mZeroScreenView != null) {
            mZeroScreenView.setScrollEnd(true);
            mZeroScreenView.updateWindowToLauncher(false);
            // Resets to exactly 1, not to the scale the animation started from.
            mZeroScreenView.setScaleX(1);//重置之前设置的scale
            mZeroScreenView.setScaleY(1);
            mZeroScreenView.setAlpha(1);//恢复透明度
        }
    }

    //数据清理
    public void destroy() {
        if (mAnimator != null) {
            if (mAnimator.isRunning()) {
                mAnimator.cancel();
            }
            mAnimator = null;
        }
    }

    /**
     * 开始动画
     */
    public void startHideAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            ZLog.d(TAG, "mAnimator is aleady in running!");
            return;
        }

        // finishAnimation has already cleared a finished animator, so this normally builds a fresh
        // one from the view's current scale.
        if (mAnimator == null) {
            mAnimator = createAnimation();
        }
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                finishAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishAnimation();
            }
        });
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ZLog.d(TAG, "mHideZeroScreenAnimator  "
                        + mZeroScreenView.getAlpha() + "--"
                        + mZeroScreenView.getScaleX() + "--"
                        + mZeroScreenView.getScaleY());
            }
        });

        ZLog.d(TAG, "mHideZeroScreenAnimator  start");
        mAnimator.start();
    }
}
