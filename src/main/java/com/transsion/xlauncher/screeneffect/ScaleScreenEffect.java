/*
 * Shrinks pages around their centre as they scroll away, using scale cos(|scroll| × π/2): 0 keeps
 * 1, 0.5 gives about 0.707, and 1 gives 0. Translation, rotation and alpha are cleared on every
 * call, so only the scale varies.
 */
package com.transsion.xlauncher.screeneffect;

import android.view.View;

public class ScaleScreenEffect extends ScreenEffect {
    public ScaleScreenEffect(int type, float cameraDistance) {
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

    /**
     * scale effect
     */
    @Override
    public void update(float screenScroll, View view, boolean fadeEarly) {
        final float progress = Math.abs(screenScroll);
        if (screenScroll == 0 || progress > 1) {
            reset(view);
            return;
        }

        final float width = view.getMeasuredWidth();
        // Height is an int, so height / 2 truncates before it becomes the float pivot.
        final int height = view.getMeasuredHeight();

        final float pivotX = width / 2;
        final float pivotY = height / 2;

        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);
        view.setAlpha(1f);
        view.setCameraDistance(cameraDistance);

        // Both branches give the same value because cosine is even. The sign only chooses the
        // branch.
        if (screenScroll > 0) {
            float zoomOutSpeed = (float) Math.cos((screenScroll * Math.PI) / 2);
            view.setScaleX(zoomOutSpeed);
            view.setScaleY(zoomOutSpeed);
        } else {
            float zoomInSpeed = (float) Math.cos((-screenScroll * Math.PI) / 2);
            view.setScaleX(zoomInSpeed);
            view.setScaleY(zoomInSpeed);
        }
    }
}
