/*
 * Holds the settings for one state-change animation: a duration, a bit set of flags tested with
 * hasFlag, switches for enabling, skipping and chaining, and 16 interpolator slots indexed by
 * type. Callers fill a config, read an interpolator by type with a fallback, and copy another
 * config's values into this one with copyFrom.
 */
package com.android.launcher3.states;

import android.view.animation.Interpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StateAnimationConfig {

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationFlags {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimType {
    }

    public long duration;
    public int flags = 0;
    public boolean animateEnabled = true;
    public boolean skipAnimation;
    public boolean playNext;
    /**
     * Overwrites every field and each interpolator slot, so the two configs share the same
     * interpolator objects afterwards.
     */
    public void copyFrom(StateAnimationConfig newStateAnimationConfig) {
        this.duration = newStateAnimationConfig.duration;
        this.flags = newStateAnimationConfig.flags;
        this.animateEnabled = newStateAnimationConfig.animateEnabled;
        this.skipAnimation = newStateAnimationConfig.skipAnimation;
        this.playNext = newStateAnimationConfig.playNext;
        for (int i = 0; i < interpolators.length; i++) {
            this.interpolators[i] = newStateAnimationConfig.interpolators[i];
        }
    }

    /**
     * True if any bit of the mask is set, e.g. flags 0b0101 with mask 0b0100 gives true.
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    protected final Interpolator[] interpolators = new Interpolator[16];

    /**
     * type must be 0..15 or the array access throws; an empty slot yields the default.
     */
    public Interpolator getInterpolator(int type, Interpolator defaultInterpolator) {
        return interpolators[type] != null ? interpolators[type] : defaultInterpolator;
    }

    public void setInterpolator(@AnimType int type, Interpolator interpolator) {
        interpolators[type] = interpolator;
    }
}
