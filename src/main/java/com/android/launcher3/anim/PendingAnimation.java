package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.util.Property;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * An animation of recents that is built first and played later, by the user's finger or on its
 * own; its end listeners learn whether it was played through.
 */
public class PendingAnimation {

    private final long duration;
    private final AnimatorPlayer player;
    private final ArrayList<Consumer<AnimationResult>> endListeners = new ArrayList<>();

    public PendingAnimation(long duration) {
        this.duration = duration;
        this.player = new AnimatorPlayer(duration);
    }

    /** Adds the animation; with a spring, it follows the spring instead of the curve. */
    public void add(Animator anim, TimeInterpolator interpolator, SpringConfig springConfig) {
        anim.setInterpolator(springConfig != null
                ? springConfig.toInterpolator(anim.getDuration() >= 0 ? anim.getDuration() : duration)
                : interpolator);
        player.add(anim);
    }

    public <T> void setFloat(T target, Property<T, Float> property, float value,
            TimeInterpolator interpolator, SpringConfig springConfig) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, property, value);
        anim.setDuration(duration);
        add(anim, interpolator, springConfig);
    }

    public void addAnimator(Animator anim) {
        player.add(anim);
    }

    public void addListener(Animator.AnimatorListener listener) {
        player.addListener(listener);
    }

    public void addOnFrameCallback(Runnable runnable) {
        player.addOnFrameCallback(runnable);
    }

    public void addEndListener(Consumer<AnimationResult> listener) {
        endListeners.add(listener);
    }

    /** Ends the animation: tells each end listener whether it succeeded and how. */
    public void finish(boolean isSuccess, int logAction) {
        AnimationResult result = new AnimationResult(isSuccess, logAction);
        for (Consumer<AnimationResult> listener : new ArrayList<>(endListeners)) {
            listener.accept(result);
        }
        endListeners.clear();
    }

    public AnimatorPlaybackController createPlaybackController() {
        return new AnimatorPlaybackController(player.buildAnim(), duration);
    }

    public static class AnimationResult {
        public final boolean isSuccess;
        public final int logAction;

        public AnimationResult(boolean isSuccess, int logAction) {
            this.isSuccess = isSuccess;
            this.logAction = logAction;
        }
    }
}
