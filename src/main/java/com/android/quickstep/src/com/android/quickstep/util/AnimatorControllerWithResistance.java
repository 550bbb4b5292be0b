package com.android.quickstep.src.com.android.quickstep.util;

import android.content.Context;
import android.util.FloatProperty;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.AnimatorPlayer;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.StateAnimation;

/**
 * Plays a recents transition with a progress from 0 to 1, and past 1 (the finger keeps going) a
 * resistance: the task shrinks further, ever more slowly, and moves along with the finger, until
 * the largest progress that the gesture allows.
 */
public class AnimatorControllerWithResistance {

    /** The scale that the resistance reaches at the largest progress. */
    private static final float RECENTS_SCALE_MAX_RESIST = 0.75f;
    /** How far the resistance moves the task, as a part of the available height. */
    private static final float RECENTS_TRANSLATE_MAX_RESIST = 0.1f;
    private static final long RESIST_DURATION = 1000;

    private final StateAnimation normalController;
    private final StateAnimation resistanceController;

    public AnimatorControllerWithResistance(StateAnimation normalController,
            StateAnimation resistanceController) {
        this.normalController = normalController;
        this.resistanceController = resistanceController;
    }

    public StateAnimation getNormalController() {
        return normalController;
    }

    /** Plays the transition up to 1, and the resistance from 1 to maxProgress. */
    public void setProgress(float progress, float maxProgress) {
        normalController.setPlayFraction(Utilities.boundToRange(progress, 0, 1));
        if (maxProgress <= 1) {
            return;
        }
        float resistProgress = progress <= 1 ? 0
                : Utilities.boundToRange((progress - 1) / (maxProgress - 1), 0, 1);
        resistanceController.setPlayFraction(resistProgress);
    }

    /**
     * The recents transition with the resistance on the given scale and secondary translation
     * (each a float property of its holder).
     */
    public static <SCALE, TRANSLATION> AnimatorControllerWithResistance createForRecents(
            StateAnimation normalController, Context context,
            RecentsOrientedState recentsOrientedState, DeviceProfile dp,
            SCALE scaleTarget, FloatProperty<SCALE> scaleProperty,
            TRANSLATION translationTarget, FloatProperty<TRANSLATION> translationProperty) {
        float startScale = 1f;
        AnimatorPlayer resist = new AnimatorPlayer(RESIST_DURATION);
        resist.addFloat(scaleTarget, scaleProperty, startScale,
                startScale * RECENTS_SCALE_MAX_RESIST, Interpolators.DEACCEL);
        float translation = -dp.availableHeightPx * RECENTS_TRANSLATE_MAX_RESIST;
        if (recentsOrientedState.getOrientationHandler().getOrientation() != 0) {
            translation = -dp.availableWidthPx * RECENTS_TRANSLATE_MAX_RESIST;
        }
        resist.addFloat(translationTarget, translationProperty, 0, translation,
                Interpolators.LINEAR);
        return new AnimatorControllerWithResistance(normalController,
                resist.createPlaybackController());
    }
}
