/*
 * Lays out three arrow views in a row and fades their alpha together so brightness appears to
 * travel across them, looping through LoopAnimatorListener. The constructor builds the animator
 * set, and attaching to a window starts it. Detaching stops the loop, cancels the set and drops
 * both references. A view that is detached and attached again therefore stays still.
 */
package com.transsion.xlauncher.smartclassify;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SmartClassifyArrowHolder extends LinearLayout {
    private AnimatorSet animatorSet;
    private LoopAnimatorListener loopListener;

    public SmartClassifyArrowHolder(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loopListener != null) {
            // The flag must be cleared before cancel, because cancelling an animator also calls
            // onAnimationEnd, which would otherwise queue another restart.
            loopListener.cancelPending = false;
            loopListener.cancelPendingCallbacks();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
            loopListener = null;
        }
    }

    public SmartClassifyArrowHolder(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartClassifyArrowHolder(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SmartSortArrow[] arrowViews = new SmartSortArrow[3];
        for (int i = 0; i < arrowViews.length; i++) {
            arrowViews[i] = new SmartSortArrow(getContext());
            arrowViews[i].setAlpha(0.33f);
            addView(arrowViews[i]);
        }
        // At the start arrow 0 is brightest. At the midpoint arrows 1 and 2 reach 1.0 while arrow
        // 0 falls to 0.66. All three end at 0.33, the alpha each arrow was given above.
        ObjectAnimator alpha0 = ObjectAnimator
                .ofFloat(arrowViews[0], "alpha", 1.0f, 0.66f, 0.33f);
        ObjectAnimator alpha1 = ObjectAnimator
                .ofFloat(arrowViews[1], "alpha", 0.66f, 1.0f, 0.33f);
        ObjectAnimator alpha2 = ObjectAnimator
                .ofFloat(arrowViews[2], "alpha", 0.33f, 1.0f, 0.33f);
        animatorSet = new AnimatorSet();
        // Each run lasts 300 ms after a 200 ms start delay, and the delay applies on every
        // restart; with the listener's 700 ms gap one cycle takes about 1200 ms.
        animatorSet.setDuration(300L);
        animatorSet.setStartDelay(200L);
        loopListener = new LoopAnimatorListener();
        animatorSet.addListener(loopListener);
        animatorSet.playTogether(alpha0, alpha1, alpha2);
    }
}
