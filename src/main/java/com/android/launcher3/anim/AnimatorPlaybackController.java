package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * A StateAnimation that plays on its own and runs an action once it has played through.
 */
public class AnimatorPlaybackController extends StateAnimation {

    private Runnable endAction;

    public AnimatorPlaybackController(AnimatorSet target, long duration) {
        super(target, duration);
        getAnimationPlayer().addListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationSuccess(Animator animator) {
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
    }

    public void setEndAction(Runnable endAction) {
        this.endAction = endAction;
    }

    public void start() {
        getAnimationPlayer().start();
    }
}
