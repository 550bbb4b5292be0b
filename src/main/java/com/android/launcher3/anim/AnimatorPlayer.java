package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Collects the animations of one change, all over the same duration, and builds them into a set.
 */
public class AnimatorPlayer {

    private final long duration;
    private final ArrayList<Animator> anims = new ArrayList<>();
    private final ArrayList<Animator.AnimatorListener> listeners = new ArrayList<>();
    private final ArrayList<Runnable> frameCallbacks = new ArrayList<>();
    private final ArrayList<Runnable> startRunnables = new ArrayList<>();
    private final ArrayList<Consumer<Boolean>> endListeners = new ArrayList<>();

    public AnimatorPlayer(long duration) {
        this.duration = duration;
    }

    public void add(Animator anim) {
        anims.add(anim);
    }

    /** Moves the property from its current value to value. */
    public <T> void setFloat(T target, Property<T, Float> property, float value,
            Interpolator interpolator) {
        if (property.get(target) == value) {
            return;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, property, value);
        anim.setDuration(duration).setInterpolator(interpolator);
        add(anim);
    }

    public <T> void addFloat(T target, Property<T, Float> property, float from, float to,
            Interpolator interpolator) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, property, from, to);
        anim.setDuration(duration).setInterpolator(interpolator);
        add(anim);
    }

    public void addListener(Animator.AnimatorListener listener) {
        listeners.add(listener);
    }

    /** Runs the callback on every frame of the built animation. */
    public void addOnFrameCallback(Runnable runnable) {
        frameCallbacks.add(runnable);
    }

    public void addStartRunnable(Runnable runnable) {
        startRunnables.add(runnable);
    }

    /** Hears the end: true when the animation ran through, false when it was cancelled. */
    public void addEndListener(Consumer<Boolean> listener) {
        endListeners.add(listener);
    }

    public AnimatorSet buildAnim() {
        AnimatorSet set = new AnimatorSet();
        if (!frameCallbacks.isEmpty()) {
            ValueAnimator frames = ValueAnimator.ofFloat(0, 1).setDuration(duration);
            frames.addUpdateListener(a -> {
                for (Runnable r : frameCallbacks) {
                    r.run();
                }
            });
            anims.add(frames);
        }
        set.playTogether(anims);
        set.setDuration(duration);
        for (Animator.AnimatorListener l : listeners) {
            set.addListener(l);
        }
        if (!startRunnables.isEmpty()) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    for (Runnable r : startRunnables) {
                        r.run();
                    }
                }
            });
        }
        if (!endListeners.isEmpty()) {
            set.addListener(new AnimationSuccessListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    for (Consumer<Boolean> l : endListeners) {
                        l.accept(!mCancelled);
                    }
                }

                @Override
                public void onAnimationSuccess(Animator animator) {
                }
            });
        }
        return set;
    }

    /** Builds the set to be played by progress. */
    public StateAnimation createPlaybackController() {
        return StateAnimation.wrap(buildAnim(), duration);
    }
}
