/*
 * Swings pages about their bottom centre, rotating by −30 × progress degrees. So 0.5 gives −15°
 * and −1 gives 30°. Zero or out-of-range progress resets the view.
 */
package com.transsion.xlauncher.screeneffect;

import android.view.View;

public class RotateScreenEffect extends ScreenEffect {
    public RotateScreenEffect(int type, float cameraDistance) {
        this.type = type;
        this.cameraDistance = cameraDistance;
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 400;
    }

    @Override
    public void update(float progress, View view, boolean fadeEarly) {
        if (progress == 0 || Math.abs(progress) > 1) {
            reset(view);
            return;
        }

        final float width = view.getMeasuredWidth();
        final float height = view.getMeasuredHeight();

        final float pivotX = width / 2;
        final float pivotY = height;

        float scaleY = view.getScaleY();
        float scaleX = view.getScaleX();
        float translateX = view.getTranslationX();
        float oldPivotX = view.getPivotX();
        float translateY = view.getTranslationY();
        float oldPivotY = view.getPivotY();
        view.setAlpha(1f);
        // Adds the pivot shift times (1 − scale) to the translation, so changing the pivot leaves
        // a scaled page where it was. At scale 1 this term is zero.
        view.setTranslationX(translateX + (oldPivotX - pivotX) * (1 - scaleX));
        view.setTranslationY(translateY + (oldPivotY - pivotY) * (1 - scaleY));

        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        view.setRotation(-30 * progress);
        view.setRotationX(0);
        view.setRotationY(0);
        view.setCameraDistance(cameraDistance);
    }
}
