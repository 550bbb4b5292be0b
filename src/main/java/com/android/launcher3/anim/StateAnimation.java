package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * Plays an animator set by progress: a player runs from 0 to 1 over the duration, and each of its
 * frames sets the set's play time. A gesture can also set the progress by hand.
 */
public class StateAnimation implements ValueAnimator.AnimatorUpdateListener {

    private final AnimatorSet target;
    private final long duration;
    private final ValueAnimator animationPlayer;
    private float currentFraction;

    public static StateAnimation wrap(AnimatorSet anim, long duration) {
        return new StateAnimation(anim, duration);
    }

    protected StateAnimation(AnimatorSet target, long duration) {
        this.target = target;
        this.duration = duration;
        animationPlayer = ValueAnimator.ofFloat(0, 1);
        animationPlayer.setInterpolator(Interpolators.LINEAR);
        animationPlayer.setDuration(duration);
        animationPlayer.addUpdateListener(this);
    }

    public AnimatorSet getTarget() {
        return target;
    }

    public AnimatorSet getAnimatorSet() {
        return target;
    }

    /** The animator that drives the set; start, end or cancel it to play the state change. */
    public ValueAnimator getAnimationPlayer() {
        return animationPlayer;
    }

    public ValueAnimator buildAnimator() {
        return animationPlayer;
    }

    /** Puts the set at its start, so that its first frame shows before the player runs. */
    public void prepare() {
        setPlayFraction(0);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        setPlayFraction(valueAnimator.getAnimatedFraction());
    }

    /** Sets the progress; the set's play time stays within its own length (it may be shorter). */
    public void setPlayFraction(float fraction) {
        currentFraction = fraction;
        long playTime = Math.max(0, (long) (fraction * duration));
        long total = target.getTotalDuration();
        if (total != Animator.DURATION_INFINITE) {
            playTime = Math.min(playTime, total - target.getStartDelay());
        }
        target.setCurrentPlayTime(playTime);
    }

    public float getProgressFraction() {
        return currentFraction;
    }

    /** The progress through the player's interpolator. */
    public float getInterpolatedProgress() {
        return animationPlayer.getInterpolator().getInterpolation(currentFraction);
    }

    /** Tells the set's listeners, and those of its children, that it starts. */
    public void dispatchOnStart() {
        dispatchOnStart(target);
    }

    private static void dispatchOnStart(Animator animator) {
        ArrayList<Animator.AnimatorListener> listeners = animator.getListeners();
        if (listeners != null) {
            for (Animator.AnimatorListener l : new ArrayList<>(listeners)) {
                l.onAnimationStart(animator);
            }
        }
        if (animator instanceof AnimatorSet) {
            for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                dispatchOnStart(child);
            }
        }
    }

    /** Gives the set and every animator in it the interpolator (e.g. to hold a frame at the end). */
    public void dispatchSetInterpolator(TimeInterpolator interpolator) {
        dispatchSetInterpolator(target, interpolator);
    }

    private static void dispatchSetInterpolator(Animator animator, TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        if (animator instanceof AnimatorSet) {
            for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                dispatchSetInterpolator(child, interpolator);
            }
        }
    }
}
