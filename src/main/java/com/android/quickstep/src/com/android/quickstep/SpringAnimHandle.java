package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.util.RectFSpringAnim;

/**
 * Ends or cancels a running spring of the swipe home.
 */
class SpringAnimHandle implements SpringAnimHelper.AnimationHandle {
    final RectFSpringAnim anim;

    SpringAnimHandle(RectFSpringAnim anim) {
        this.anim = anim;
    }

    @Override
    public void end() {
        anim.end();
    }

    @Override
    public void cancel() {
        anim.cancel();
    }
}
