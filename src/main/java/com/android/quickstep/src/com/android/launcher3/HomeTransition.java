package com.android.quickstep.src.com.android.launcher3;

import androidx.annotation.Nullable;

import com.android.quickstep.src.com.android.quickstep.util.RectFSpringAnim;

/**
 * The launcher's part of a swipe home: the animation that carries the app's window into the home
 * screen, while it runs.
 */
public class HomeTransition {

    private RectFSpringAnim homeAnimator;

    /** Sets the running home animation, or null when it is over. */
    public void setHomeAnimator(@Nullable RectFSpringAnim homeAnimator) {
        this.homeAnimator = homeAnimator;
    }

    @Nullable
    public RectFSpringAnim getHomeAnimator() {
        return homeAnimator;
    }
}
