package com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state;

/**
 * How a view is placed in a launcher state: its scale and its translation along each axis.
 */
public class ScaleAndTranslation {
    public float scale;
    public float translationX;
    public float translationY;

    public ScaleAndTranslation(float scale, float translationX, float translationY) {
        this.scale = scale;
        this.translationX = translationX;
        this.translationY = translationY;
    }
}
