/*
 * Collects PropertyValuesHolders for scale and translation through chained calls and returns them
 * as an array for a View animator. Each holder has a single value, so an ObjectAnimator built from
 * them animates from the view's current value to that value.
 */
package com.transsion.xlauncher.popup;

import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;

public class PopupAnimationBuilder {

    private final ArrayList<PropertyValuesHolder> holders = new ArrayList<>();

    /**
     * Returns a new array each time; holders are never cleared, so a later build also includes
     * every earlier call.
     */
    public PropertyValuesHolder[] build() {
        return holders.toArray(new PropertyValuesHolder[holders.size()]);
    }

    public PopupAnimationBuilder scaleBoth(float scale) {
        holders.add(PropertyValuesHolder.ofFloat(View.SCALE_X, scale));
        holders.add(PropertyValuesHolder.ofFloat(View.SCALE_Y, scale));
        return this;
    }

    public PopupAnimationBuilder translateX(float distance) {
        holders.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, distance));
        return this;
    }

    public PopupAnimationBuilder translateY(float distance) {
        holders.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, distance));
        return this;
    }
}
